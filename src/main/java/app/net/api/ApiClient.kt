/*
 * Builds and lazily caches the single Retrofit API service used for calls. Every request passes
 * through ten interceptors, each adding one header about the app, device, user or language. Each
 * interceptor reads its value when the request is sent, not when the client is built. The base
 * URL, JSON converter and RxJava adapter are fixed on the first getApiService call. createFilePart
 * builds multipart file parts for upload calls.
 */
package app.net.api

import app.helpers.DeviceInfo
import app.prefs.AppPreferences
import app.ui2.AppConfig
import com.google.gson.GsonBuilder
import com.lordenor.base.BaseApplication
import com.lordenor.base.api.APIService
import java.io.File
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * As a Kotlin object, one instance holds the cached service for the whole process.
 */
object ApiClient {
    /**
     * Null until the first getApiService call builds it.
     */
    private var apiService: APIService? = null

    private val multipartFormType: String = "multipart/form-data"

    private val userAgentInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()

            // addHeader appends rather than replaces, so a header already on the request would be
            // sent twice.
            val requestBuilder = original.newBuilder()
                .addHeader(
                    AppConfig.userAgentHeader,
                    AppConfig.buildUserAgent()
                )
            return chain.proceed(requestBuilder.build())
        }
    }

    private val uuidInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(
                chain.request()
                    .newBuilder()
                    .addHeader(AppConfig.uuidHeader, uuid)
                    .build()
            )
        }
    }

    private val clientTypeInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(
                chain.request()
                    .newBuilder()
                    .addHeader(AppConfig.clientTypeHeader, clientType)
                    .build()
            )
        }
    }

    private val tokenInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()

            // A missing push token is sent as an empty header value rather than leaving the header
            // out.
            val requestBuilder = original.newBuilder()
                .addHeader(AppConfig.tokenHeader, DeviceInfo.pushToken ?: "")
            return chain.proceed(requestBuilder.build())
        }
    }

    private val userIdInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()

            val requestBuilder = original.newBuilder()
                .addHeader(AppConfig.userIdHeader, userId ?: "")
            return chain.proceed(requestBuilder.build())
        }
    }

    /**
     * Sends the config's versionCode as a decimal string, read on each request.
     */
    private val appVersionInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(
                chain.request()
                    .newBuilder()
                    .addHeader(
                        AppConfig.appVersionHeader,
                        BaseApplication.context.getComponent().versionCode.toString()
                    )
                    .build()
            )
        }
    }

    private val installerInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(
                chain.request()
                    .newBuilder()
                    .addHeader(
                        AppConfig.installerHeader,
                        DeviceInfo.isInstalledFromPlayStore.toString()
                    )
                    .build()
            )
        }
    }

    private val rootedInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(
                chain.request()
                    .newBuilder()
                    .addHeader(
                        AppConfig.isRootedKey,
                        DeviceInfo.isRooted.toString()
                    )
                    .build()
            )
        }
    }

    private val deviceTypeInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // Read on every request, so a change to AppPreferences.isEmulator() applies to later calls.
            val deviceType = if (AppPreferences.isEmulator()) "emulator" else "android"

            return chain.proceed(
                chain.request()
                    .newBuilder()
                    .addHeader(
                        AppConfig.deviceTypeKey,
                        deviceType
                    )
                    .build()
            )
        }
    }

    /**
     * DeviceInfo.languageCode is read at send time, so a change to it affects later requests.
     */
    private val languageInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(
                chain.request().newBuilder()
                    .addHeader(
                        AppConfig.languageHeader,
                        DeviceInfo.languageCode
                    )
                    .build()
            )
        }
    }

    private val clientType: String
        get() {
            // With a config present, its clientType is sent as text. Without one, the header is
            // "0".
            return if (BaseApplication.context.getComponent() != null)
                BaseApplication.context.getComponent().clientType.toString()
            else
                "0"
        }

    /**
     * With no stored user, or a user without an id, the header value is empty.
     */
    private val userId: String
        get() {
            return AppPreferences.getUser()?.userId ?: ""
        }

    private val uuid: String
        get() {
            // Read from config's uuid on each request, not cached.
            return BaseApplication.context.getComponent().uuid ?: ""
        }

    /**
     * Interceptors run in the order they are added here, which is the order the headers are
     * appended. As application interceptors, each runs once per call and does not see redirects or
     * retries.
     */
    private fun initRetrofit() {
        var builder = OkHttpClient.Builder()
            .addInterceptor(userAgentInterceptor)
            .addInterceptor(clientTypeInterceptor)
            .addInterceptor(tokenInterceptor)
            .addInterceptor(uuidInterceptor)
            .addInterceptor(userIdInterceptor)
            .addInterceptor(appVersionInterceptor)
            .addInterceptor(installerInterceptor)
            .addInterceptor(rootedInterceptor)
            .addInterceptor(deviceTypeInterceptor)
            .addInterceptor(languageInterceptor)

        // the app config may override the default base URL
        val baseUrl =
            if (BaseApplication.context.getComponent() != null && BaseApplication.context.getComponent().apiBaseUrl != null)
                // Retrofit requires a base URL whose path ends in '/', so a config URL must follow
                // that rule too.
                BaseApplication.context.getComponent().apiBaseUrl ?: ""
            else
                AppConfig.apiBaseUrl

        // prepare gson and retrofit
        val gson = GsonBuilder()
            .setLenient()
            .create()

        // Lenient Gson accepts malformed JSON, such as unquoted names, instead of failing.
        // createAsync makes each call go through OkHttp's asynchronous enqueue rather than
        // blocking the subscribing thread.
        apiService = Retrofit.Builder()
            .client(
                builder.build()
            )
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
            .create(APIService::class.java)
    }

    /**
     * Synchronized so that concurrent first callers build only one service. After that, the same
     * service is returned even if the config's apiBaseUrl later changes.
     */
    @Synchronized
    fun getApiService(): APIService {
        if (apiService == null)
            initRetrofit()
        return apiService!!
    }

    fun createFilePart(partName: String, file: File): MultipartBody.Part {
        // Sends the file body typed as multipart/form-data under partName, using the file's own
        // name as the filename.
        val requestFile = RequestBody.create(MediaType.parse(multipartFormType), file)
        return MultipartBody.Part.createFormData(partName, file.name, requestFile)
    }
}
