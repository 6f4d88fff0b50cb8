/*
 * Hilt module that supplies app-wide singletons: each provider runs at most once per
 * SingletonComponent, and every consumer shares its result. The Room database yields each DAO. The
 * OkHttp client and Moshi build the Retrofit instance, which creates TicketScanApi. BarcodeParser
 * receives the same PreferencesManager instance as the rest of the app.
 */
package za.co.zalrito.ticketscan.di

import android.content.Context
import androidx.room.Room
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import za.co.zalrito.ticketscan.BuildConfig
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.local.TicketScanDatabase
import za.co.zalrito.ticketscan.data.local.dao.AttendanceDao
import za.co.zalrito.ticketscan.data.local.dao.CancelListDao
import za.co.zalrito.ticketscan.data.local.dao.EventDao
import za.co.zalrito.ticketscan.data.local.dao.LogQueueDao
import za.co.zalrito.ticketscan.data.local.dao.PackageDao
import za.co.zalrito.ticketscan.data.local.dao.WhiteListDao
import za.co.zalrito.ticketscan.data.remote.TicketScanApi
import za.co.zalrito.ticketscan.domain.model.TicketConstants
import za.co.zalrito.ticketscan.domain.util.BarcodeParser

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * System property that points the app at another server (a stand-in on this machine, say);
     * unset, Retrofit uses TicketConstants.BASE_URL.
     */
    const val BASE_URL_PROPERTY = "ticketscan.base_url"

    @Provides
    @Singleton
    fun providePreferencesManager(
        @ApplicationContext context: Context
    ): PreferencesManager = PreferencesManager(context)

    /**
     * Room database instance; drops and recreates the database on schema changes.
     */
    @Provides
    @Singleton
    fun provideTicketScanDatabase(
        @ApplicationContext context: Context
    ): TicketScanDatabase {
        // The name is the database file; changing it opens a new empty database and leaves the old
        // file behind.
        return Room.databaseBuilder(
            context,
            TicketScanDatabase::class.java,
            "ticket_scan_db"
        )
            .fallbackToDestructiveMigration()
            .build()
    }

    /**
     * Each DAO is obtained from the one database instance above, so all of them work on the same
     * file.
     */
    @Provides
    @Singleton
    fun provideWhiteListDao(db: TicketScanDatabase): WhiteListDao = db.whiteListDao()

    @Provides
    @Singleton
    fun provideCancelListDao(db: TicketScanDatabase): CancelListDao = db.cancelListDao()

    @Provides
    @Singleton
    fun provideLogQueueDao(db: TicketScanDatabase): LogQueueDao = db.logQueueDao()

    @Provides
    @Singleton
    fun provideAttendanceDao(db: TicketScanDatabase): AttendanceDao = db.attendanceDao()

    @Provides
    @Singleton
    fun providePackageDao(db: TicketScanDatabase): PackageDao = db.packageDao()

    @Provides
    @Singleton
    fun provideEventDao(db: TicketScanDatabase): EventDao = db.eventDao()

    /**
     * Moshi JSON parser used by Retrofit to deserialize API responses.
     */
    @Provides
    @Singleton
    fun provideMoshi(): Moshi {
        // KotlinJsonAdapterFactory builds adapters by reflecting on Kotlin constructors, so
        // non-null properties and default parameter values are respected.
        return Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    /**
     * OkHttp client with 30 second read/write timeouts and a logging interceptor
     * that logs bodies only in debug builds.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // BuildConfig.DEBUG is read once here, so the level stays fixed for the life of the
            // client.
            level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY
                else HttpLoggingInterceptor.Level.NONE
        }

        // Connect gets a shorter 15 second limit than reads and writes; each limit applies per
        // operation, not to the whole call.
        return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Retrofit client for the default server, or the one that BASE_URL_PROPERTY names.
     */
    @Provides
    @Singleton
    fun provideDefaultRetrofit(
        okHttpClient: OkHttpClient,
        moshi: Moshi
    ): Retrofit {
        // System.getProperty returns null when the property is unset, and the elvis then falls
        // back to the constant. Retrofit throws IllegalArgumentException if the URL's path does
        // not end in "/", so an override must keep the trailing slash.
        return Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: TicketConstants.BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    @Provides
    @Singleton
    fun provideTicketScanApi(retrofit: Retrofit): TicketScanApi {
        // create returns a proxy that turns each interface method into an HTTP call through this
        // Retrofit, so it inherits the base URL, client and Moshi converter.
        return retrofit.create(TicketScanApi::class.java)
    }

    @Provides
    @Singleton
    fun provideBarcodeParser(preferencesManager: PreferencesManager): BarcodeParser {
        return BarcodeParser(preferencesManager)
    }
}
