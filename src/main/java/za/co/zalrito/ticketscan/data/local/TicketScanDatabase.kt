/*
 * Room database that holds the attendance, cancel-list, white-list, package, event and log-queue
 * tables. Room supplies the bodies of the abstract DAO accessors, one per table, and callers read
 * and write each table only through its DAO.
 */
package za.co.zalrito.ticketscan.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import za.co.zalrito.ticketscan.data.local.dao.AttendanceDao
import za.co.zalrito.ticketscan.data.local.dao.CancelListDao
import za.co.zalrito.ticketscan.data.local.dao.EventDao
import za.co.zalrito.ticketscan.data.local.dao.LogQueueDao
import za.co.zalrito.ticketscan.data.local.dao.PackageDao
import za.co.zalrito.ticketscan.data.local.dao.WhiteListDao
import za.co.zalrito.ticketscan.data.local.entity.AttendanceEntity
import za.co.zalrito.ticketscan.data.local.entity.CancelListEntity
import za.co.zalrito.ticketscan.data.local.entity.EventEntity
import za.co.zalrito.ticketscan.data.local.entity.LogQueueEntity
import za.co.zalrito.ticketscan.data.local.entity.PackageEntity
import za.co.zalrito.ticketscan.data.local.entity.WhiteListEntity

/**
 * At version 1 with no exported schema, any change to these entity classes needs a version bump
 * and a migration, or Room fails when it opens an existing database file.
 */
@Database(
    entities = [AttendanceEntity::class, CancelListEntity::class, WhiteListEntity::class,
        PackageEntity::class, EventEntity::class, LogQueueEntity::class],
    version = 1,
    exportSchema = false
)
abstract class TicketScanDatabase : RoomDatabase() {
    abstract fun attendanceDao(): AttendanceDao
    abstract fun cancelListDao(): CancelListDao
    abstract fun whiteListDao(): WhiteListDao
    abstract fun packageDao(): PackageDao
    abstract fun eventDao(): EventDao
    abstract fun logQueueDao(): LogQueueDao
}
