/*
 * Builds the app's shared objects by hand. The object keeps no state, and every function
 * constructs a new instance on each call, so the caller must create each object once and pass that
 * same instance on. The parameter lists fix the build order. The application scope and
 * AnalyticsTracker come first. DeviceHelper, PreferencesManager, DataStoreManager and
 * RemoteConfigManager then feed DataSyncManager, and SoundManager, AdsManager and PurchaseManager
 * follow. On the network side, both interceptors go into the OkHttpClient, which, with
 * DataSyncManager's base URL, yields the Retrofit-backed PribevelApi.
 */
package com.pribevel.di

import android.app.Application
import androidx.room.Room
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.pribevel.db.PribevelDatabase
import com.pribevel.helpers.MigrationHelper
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.network.PribevelApi
import com.pribevel.network.ResultCallAdapterFactory
import com.pribevel.network.TimeoutInterceptor
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataStoreManager
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.DeviceHelper
import com.pribevel.sync.ImagesManager
import com.pribevel.sync.PreferencesManager
import com.pribevel.sync.PurchaseManager
import com.pribevel.sync.RemoteConfigManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.access.AccessManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object AppModule {

    /**
     * AdsManager depends on SoundManager and DataSyncManager, so both must be built first.
     */
    fun createAdsManager(
        app: Application,
        applicationScope: CoroutineScope,
        analyticsEventsManager: AnalyticsTracker,
        dataSyncManager: DataSyncManager,
        soundManager: SoundManager,
        utilsManager: DeviceHelper
    ): AdsManager {
        return AdsManager(
            app,
            applicationScope,
            analyticsEventsManager,
            dataSyncManager,
            soundManager,
            utilsManager
        )
    }

    fun createAnalyticsEventsManager(app: Application): AnalyticsTracker {
        return AnalyticsTracker(app)
    }

    fun createApplicationScope(): CoroutineScope {
        // SupervisorJob keeps one failing child coroutine from cancelling its siblings or the
        // scope. No dispatcher is given, so coroutines launched here run on Dispatchers.Default
        // unless they choose one.
        return CoroutineScope(SupervisorJob())
    }

    fun createOkHttpClient(
        interceptor: HttpLoggingInterceptor,
        timeHeaderInterceptor: TimeoutInterceptor
    ): OkHttpClient {
        // OkHttp runs application interceptors in the order they were added. The logging
        // interceptor therefore sees each request before TimeoutInterceptor acts on it, and sees
        // each response after it.
        return OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .addInterceptor(timeHeaderInterceptor)
            .build()
    }

    fun createDataSyncManager(
        application: Application,
        preferencesManager: PreferencesManager,
        dataStoreManager: DataStoreManager,
        analyticsEventsManager: AnalyticsTracker,
        remoteConfigManager: RemoteConfigManager,
        utilsManager: DeviceHelper
    ): DataSyncManager {
        return DataSyncManager(
            application,
            preferencesManager,
            dataStoreManager,
            analyticsEventsManager,
            remoteConfigManager,
            utilsManager
        )
    }

    fun createDatabase(app: Application): PribevelDatabase {
        // When the stored schema version has no migration path, Room drops and recreates every
        // table instead of failing, so an upgrade like that loses all local data.
        return Room.databaseBuilder(
            app,
            PribevelDatabase::class.java,
            "pribevel_database.db"
        )
            .fallbackToDestructiveMigration()
            .build()
    }

    fun createDatabaseRepository(
        app: Application,
        applicationScope: CoroutineScope,
        pribevelDb: PribevelDatabase,
        utilsManager: DeviceHelper,
        analyticsEventsManager: AnalyticsTracker,
        dataSyncManager: DataSyncManager
    ): ImagesManager {
        // Returns an ImagesManager that shares the single database, application scope and
        // DataSyncManager the caller already built.
        return ImagesManager(
            app,
            applicationScope,
            pribevelDb,
            utilsManager,
            analyticsEventsManager,
            dataSyncManager
        )
    }

    fun createPribevelApi(
        client: OkHttpClient,
        dataSyncManager: DataSyncManager
    ): PribevelApi {
        val gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, object : JsonDeserializer<Date> {
            // SimpleDateFormat is not thread-safe, and this one instance is shared by every
            // response Gson parses, so access to it is synchronized.
            private val dateFormat: DateFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).apply {
                    // The 'Z' in the pattern is a quoted literal, not a zone field, so the zone
                    // must be set here; otherwise the text would be read in the device's local
                    // zone.
                    timeZone = TimeZone.getTimeZone("UTC")
                }

            @Throws(JsonParseException::class)
            override fun deserialize(
                json: JsonElement,
                typeOfT: Type?,
                context: JsonDeserializationContext?
            ): Date? {
                // The match must be exact: a string without the .SSS milliseconds part throws
                // ParseException. Only that field becomes null, and the rest of the response still
                // parses.
                return try {
                    synchronized(dateFormat) { dateFormat.parse(json.asString) }
                } catch (e: ParseException) {
                    null
                }
            }
        }).create()

        // The base URL is read once, when the API is built, so later changes on DataSyncManager do
        // not reach this Retrofit instance. Retrofit also rejects a base URL whose path does not
        // end in '/'.
        val retrofit = Retrofit.Builder()
            .baseUrl(dataSyncManager.websiteBaseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(ResultCallAdapterFactory())
            .build()

        return retrofit.create(PribevelApi::class.java)
    }

    fun createLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // Full request and response bodies, headers included, are logged only where the app's
            // debug gate allows logging; the shipped app logs none.
            level = if (AccessManager.isLogEnabled()) HttpLoggingInterceptor.Level.BODY
            else HttpLoggingInterceptor.Level.NONE
        }
    }

    fun createPreferencesRepository(
        preferencesManager: PreferencesManager,
        dataSyncManager: DataSyncManager
    ): MigrationHelper {
        // MigrationHelper is built from the same PreferencesManager and DataSyncManager instances
        // that the rest of the graph uses.
        return MigrationHelper(preferencesManager, dataSyncManager)
    }

    fun createAppManager(
        app: Application,
        applicationScope: CoroutineScope,
        analyticsEventsManager: AnalyticsTracker,
        soundManager: SoundManager,
        dataSyncManager: DataSyncManager,
        adsManager: AdsManager,
        pribevelDb: PribevelDatabase,
        utilsManager: DeviceHelper
    ): PurchaseManager {
        // PurchaseManager takes the already built AdsManager and database, so both must exist
        // before this function is called.
        return PurchaseManager(
            app,
            applicationScope,
            analyticsEventsManager,
            dataSyncManager,
            soundManager,
            adsManager,
            pribevelDb,
            utilsManager
        )
    }

    fun createRemoteConfigManager(applicationScope: CoroutineScope): RemoteConfigManager {
        return RemoteConfigManager(applicationScope)
    }

    fun createSoundManager(
        app: Application,
        applicationScope: CoroutineScope,
        dataSyncManager: DataSyncManager
    ): SoundManager {
        return SoundManager(app, applicationScope, dataSyncManager)
    }

    fun createTimeHeaderInterceptor(): TimeoutInterceptor {
        return TimeoutInterceptor()
    }

    fun createDataStoreManager(app: Application): DataStoreManager {
        return DataStoreManager(app)
    }

    fun createPreferencesManager(app: Application): PreferencesManager {
        return PreferencesManager(app)
    }

    fun createUtilsManager(
        app: Application,
        analyticsEventsManager: AnalyticsTracker
    ): DeviceHelper {
        // DeviceHelper needs the AnalyticsTracker, and DataSyncManager, AdsManager and
        // ImagesManager need DeviceHelper, so this has to run early.
        return DeviceHelper(app, analyticsEventsManager)
    }
}
