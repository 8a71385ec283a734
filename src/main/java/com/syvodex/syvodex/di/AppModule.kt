package com.syvodex.syvodex.di

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import androidx.room.Room

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.syvodex.syvodex.data.AuthDatabase
import com.syvodex.syvodex.data.local.dao.AuthDao
import com.syvodex.syvodex.data.remote.AuthInterceptor
import com.syvodex.syvodex.data.remote.SyvoDexApiV1
import com.syvodex.syvodex.data.remote.MonitorSyvoDexApiV1
import com.syvodex.syvodex.data.repository.SyvoDexRepositoryImpl
import com.syvodex.syvodex.data.repository.MonitoringSyvoDexRepositoryImpl
import com.syvodex.syvodex.domain.SyvoDexRepository
import com.syvodex.syvodex.domain.MonitoringSyvoDexRepository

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
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * The system property syvodex.backend.url, when set, points both APIs at that base URL (for
     * instance the stand-in server in stubs/); otherwise each API keeps its own host.
     */
    private fun baseUrl(default: String): String = System.getProperty("syvodex.backend.url") ?: default

    /**
     * One Room instance over the "app_database" file for the whole app, so every AuthDao shares
     * its connection and its observers.
     */
    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AuthDatabase {
        return Room.databaseBuilder(
            context,
            AuthDatabase::class.java,
            "app_database"
        ).build()
    }

    /**
     * Unscoped, but the one AuthDatabase hands out the same AuthDao each time.
     */
    @Provides
    fun provideAuthDao(database: AuthDatabase): AuthDao {
        return database.authDao()
    }


    /**
     * This one Gson instance, with SubscriptionTypeAdapterFactory registered, is shared by both
     * Retrofit builders, so the adapter applies to responses from either base URL.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson =
        GsonBuilder()
            .registerTypeAdapterFactory(SubscriptionTypeAdapterFactory())
            .create()

    @Provides
    @Singleton
    fun provideSyvoDexApi(client: OkHttpClient, gson: Gson): SyvoDexApiV1 =
        Retrofit.Builder()
            .baseUrl(baseUrl("https://api.service.example"))
            .addConverterFactory(GsonConverterFactory.create(gson)) // Use shared Gson
            .client(client)
            .build()
            .create(SyvoDexApiV1::class.java)

    @Provides
    @Singleton
    fun provideMonitorSyvoDexApi(
        client: OkHttpClient,
        gson: Gson
    ): MonitorSyvoDexApiV1 {
        // Create a new OkHttpClient with custom timeouts for this API
        val monitorClient = client.newBuilder()
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl("https://mon.service.example"))
            .addConverterFactory(GsonConverterFactory.create(gson)) // Use shared Gson
            .client(monitorClient)  // Use the monitorClient with custom timeouts
            .build()
            .create(MonitorSyvoDexApiV1::class.java)
    }

    @Provides
    @Singleton
    fun provideSyvoDexRepository(api: SyvoDexApiV1): SyvoDexRepository =
        SyvoDexRepositoryImpl(api)

    @Provides
    @Singleton
    fun provideMonitoringRepository(monitorApi: MonitorSyvoDexApiV1): MonitoringSyvoDexRepository =
        MonitoringSyvoDexRepositoryImpl(monitorApi)

    /**
     * Interceptors run in the order added, so the logger sees each request before authInterceptor
     * changes it.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        interceptor: HttpLoggingInterceptor,
        authInterceptor: AuthInterceptor
    ): OkHttpClient = OkHttpClient().newBuilder()
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .connectTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(interceptor)
        .addInterceptor(authInterceptor)
        .build()

    // Logs request and response lines only, so credentials and tokens stay out of the log
    @Provides
    @Singleton
    fun provideInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }

    @Provides
    @Singleton
    fun provideSharedPref(@ApplicationContext context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * One Editor is shared app-wide. Changes from every injector collect in it and persist only
     * when something calls apply or commit.
     */
    @Provides
    @Singleton
    fun provideSharedPrefEditor(preferences: SharedPreferences): SharedPreferences.Editor =
        preferences.edit()
}
