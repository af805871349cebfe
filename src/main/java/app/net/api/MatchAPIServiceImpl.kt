/*
 * Lazily builds one Retrofit client for the match backend, whose OkHttp stack adds app, device and
 * user headers to every request. Each interceptor wraps one apply function, which copies the
 * request, adds a single header and passes the copy down the chain. Header values are read from
 * preferences, device info and the app component on each request, so they follow changes without a
 * rebuild. The base URL is fixed when the service is first built. The synchronized apiService
 * getter creates the service on first use.
 */
package app.net.api

import app.helpers.DeviceInfo
import app.prefs.AppPreferences
import app.ui2.AppConfig
import com.google.gson.GsonBuilder
import com.lordenor.base.BaseApplication
import com.lordenor.base.api.MatchAPIService
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Клиент [MatchAPIService] с общими заголовками запросов.
 */
object MatchAPIServiceImpl {

    /**
     * These fields only wrap the apply functions. The order in which headers are added is set by
     * the addInterceptor calls in buildApiService, not by this declaration order.
     */
    private val appHeaderInterceptor = Interceptor { chain -> applyAppHeaders(chain) }
    private val uuidInterceptor = Interceptor { chain -> applyUuidHeader(chain) }
    private val clientTypeInterceptor = Interceptor { chain -> applyClientTypeHeader(chain) }
    private val pushTokenInterceptor = Interceptor { chain -> applyPushTokenHeader(chain) }
    private val userIdInterceptor = Interceptor { chain -> applyUserIdHeader(chain) }
    private val appVersionInterceptor = Interceptor { chain -> applyAppVersionHeader(chain) }
    private val installerInterceptor = Interceptor { chain -> applyInstallerHeader(chain) }
    private val rootedInterceptor = Interceptor { chain -> applyRootedHeader(chain) }
    private val emulatorInterceptor = Interceptor { chain -> applyEmulatorHeader(chain) }
    private val languageInterceptor = Interceptor { chain -> applyLanguageHeader(chain) }

    /**
     * Stays null until the first apiService read, and nothing in this object clears it, so the
     * client is built once per process.
     */
    private var matchApiService: MatchAPIService? = null

    val apiService: MatchAPIService
        /**
         * Locking the getter keeps two threads that read at the same time from both seeing null
         * and building two clients.
         */
        @Synchronized get() {
            if (matchApiService == null) {
                buildApiService()
            }
            // buildApiService assigns the field before it returns, so the non-null assertion holds
            // once the build has finished.
            return matchApiService!!
        }

    private fun applyClientTypeHeader(interceptorChain: Interceptor.Chain): Response {
        val originalRequest = interceptorChain.request()

        // addHeader appends rather than replaces, so a request that already carries this header
        // name would send both values.
        val requestBuilder = originalRequest.newBuilder()
                .addHeader(AppConfig.clientTypeHeader, clientType)

        val request = requestBuilder.build()
        // proceed hands the rebuilt request to the next interceptor and returns its response
        // unchanged.
        return interceptorChain.proceed(request)
    }

    /**
     * Runs on every request, so a token saved later is picked up without rebuilding the client.
     */
    private fun applyPushTokenHeader(interceptorChain: Interceptor.Chain): Response {
        val originalRequest = interceptorChain.request()
        val requestBuilder = originalRequest.newBuilder()
                .addHeader(AppConfig.tokenHeader, pushToken)
        val request = requestBuilder.build()
        return interceptorChain.proceed(request)
    }

    private fun applyUserIdHeader(interceptorChain: Interceptor.Chain): Response {
        val originalRequest = interceptorChain.request()

        val requestBuilder = originalRequest.newBuilder()
                .addHeader(AppConfig.userIdHeader, userId)

        val request = requestBuilder.build()
        return interceptorChain.proceed(request)
    }

    private fun applyUuidHeader(interceptorChain: Interceptor.Chain): Response {
        val originalRequest = interceptorChain.request()

        val requestBuilder = originalRequest.newBuilder()
                .addHeader(AppConfig.uuidHeader, uuid)

        val request = requestBuilder.build()
        return interceptorChain.proceed(request)
    }

    private fun applyAppVersionHeader(interceptorChain: Interceptor.Chain): Response {
        val originalRequest = interceptorChain.request()

        // The version code goes out as decimal text, so 42 becomes "42".
        val requestBuilder = originalRequest.newBuilder()
                .addHeader(AppConfig.appVersionHeader,
                        BaseApplication.context.getComponent().versionCode.toString())

        val request = requestBuilder.build()
        return interceptorChain.proceed(request)
    }

    private fun applyInstallerHeader(interceptorChain: Interceptor.Chain): Response {
        val originalRequest = interceptorChain.request()

        val requestBuilder = originalRequest.newBuilder()
                .addHeader(AppConfig.installerHeader, DeviceInfo.isInstalledFromPlayStore.toString())
        val request = requestBuilder.build()
        return interceptorChain.proceed(request)
    }

    private fun applyRootedHeader(interceptorChain: Interceptor.Chain): Response {
        val originalRequest = interceptorChain.request()
        // As with the installer header, the Boolean is sent as the text true or false. This one
        // carries DeviceInfo.isServiceAvailable under AppConfig.isRootedKey.
        val requestBuilder = originalRequest.newBuilder()
                .addHeader(AppConfig.isRootedKey, DeviceInfo.isServiceAvailable.toString())
        val request = requestBuilder.build()
        return interceptorChain.proceed(request)
    }

    private fun applyLanguageHeader(interceptorChain: Interceptor.Chain): Response {
        val originalRequest = interceptorChain.request()
        val requestBuilder = originalRequest.newBuilder()
                .addHeader(AppConfig.languageHeader, DeviceInfo.languageCode)
        val request = requestBuilder.build()
        return interceptorChain.proceed(request)
    }

    /**
     * AppConfig.buildUserAgent builds the user agent again for each request.
     */
    private fun applyAppHeaders(interceptorChain: Interceptor.Chain): Response {
        val originalRequest = interceptorChain.request()

        val requestBuilder = originalRequest.newBuilder()
                .addHeader(AppConfig.userAgentHeader, AppConfig.buildUserAgent())
        val request = requestBuilder.build()
        return interceptorChain.proceed(request)
    }

    private fun applyEmulatorHeader(interceptorChain: Interceptor.Chain): Response {
        val originalRequest = interceptorChain.request()

        // The value is the literal emulator when preferences report an emulator, and android
        // otherwise.
        val requestBuilder = originalRequest.newBuilder()
                .addHeader(AppConfig.deviceTypeKey, if (AppPreferences.isEmulator()) "emulator" else "android")

        val request = requestBuilder.build()
        return interceptorChain.proceed(request)
    }

    /**
     * A missing token sends an empty string rather than dropping the header. userId and uuid
     * below do the same.
     */
    private val pushToken: String
        get() = AppPreferences.getToken() ?: ""

    private val userId: String
        get() = AppPreferences.getUser()?.userId ?: ""

    /**
     * Without a component the value is "0". With one it is clientType.toString(), which gives
     * "null" when clientType is null.
     */
    private val clientType: String
        get() = if (BaseApplication.context.getComponent() != null) {
            BaseApplication.context.getComponent().clientType.toString()
        } else {
            "0"
        }

    private val uuid: String
        get() = BaseApplication.context.getComponent().uuid ?: ""

    private fun buildApiService() {
        // OkHttp runs application interceptors in the order they were added. Headers are therefore
        // appended as user agent, client type, push token, uuid, user id, app version, installer,
        // rooted, emulator, then language.
        val builder = OkHttpClient.Builder().addInterceptor(appHeaderInterceptor)
                .addInterceptor(clientTypeInterceptor)
                .addInterceptor(pushTokenInterceptor)
                .addInterceptor(uuidInterceptor)
                .addInterceptor(userIdInterceptor)
                .addInterceptor(appVersionInterceptor)
                .addInterceptor(installerInterceptor)
                .addInterceptor(rootedInterceptor)
                .addInterceptor(emulatorInterceptor)
                .addInterceptor(languageInterceptor)

        // The component's matchBaseUrl is used only when both the component and that URL are
        // non-null; otherwise AppConfig.matchBaseUrl is used. The choice is made once, at build
        // time.
        val matchBaseUrl = if (BaseApplication.context.getComponent() != null
                && BaseApplication.context.getComponent().matchBaseUrl != null) {
            BaseApplication.context.getComponent().matchBaseUrl ?: ""
        } else {
            AppConfig.matchBaseUrl
        }
        // Lenient Gson accepts some JSON that strict parsing would reject, such as unquoted names
        // or strings.
        val gson = GsonBuilder().setLenient().create()
        // createAsync sends calls through OkHttp's asynchronous enqueue, so the returned streams
        // do not block the subscribing thread even without subscribeOn.
        matchApiService = Retrofit.Builder()
                .client(builder.build())
                .baseUrl(matchBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build()
                .create(MatchAPIService::class.java)
    }
}
