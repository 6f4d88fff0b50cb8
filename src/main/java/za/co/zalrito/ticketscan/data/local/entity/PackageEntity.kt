/*
 * Defines the package table, with one row per event and package pair, indexed on eventId.
 */
package za.co.zalrito.ticketscan.data.local.entity

import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "package",
    primaryKeys = ["eventId", "packageId"],
    indices = [Index(value = ["eventId"])]
)
data class PackageEntity(
    val eventId: Int,
    val packageId: Int
)
