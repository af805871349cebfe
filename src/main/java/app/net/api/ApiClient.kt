package app.net.api

import app.config.BaseConfig
import app.helpers.DeviceUtil
import app.prefs.LocalData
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
 * Builds one APIService lazily and reuses it. Every request carries the headers added by the
 * interceptors below.
 */
object ApiClient {
    private var apiService: APIService? = null

    private val multipartFormType: String = "multipart/form-data"

    private val userAgentInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()

            // addHeader appends rather than replaces, so a request that already has this header
            // sends both values.
            val requestBuilder = original.newBuilder()
                .addHeader(
                    BaseConfig.HEADER_USER_AGENT,
                    BaseConfig.USER_AGENT
                )
            return chain.proceed(requestBuilder.build())
        }
    }

    private val uuidInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(
                chain.request()
                    .newBuilder()
                    .addHeader(BaseConfig.HEADER_UUID, uuid)
                    .build()
            )
        }
    }

    private val clientTypeInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(
                chain.request()
                    .newBuilder()
                    .addHeader(BaseConfig.HEADER_CLIENT_TYPE, clientType)
                    .build()
            )
        }
    }

    private val tokenInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()

            val requestBuilder = original.newBuilder()
                .addHeader(BaseConfig.HEADER_TOKEN, DeviceUtil.token ?: "")
            return chain.proceed(requestBuilder.build())
        }
    }

    private val userIdInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()

            val requestBuilder = original.newBuilder()
                .addHeader(BaseConfig.HEADER_USER_ID, userId ?: "")
            return chain.proceed(requestBuilder.build())
        }
    }

    private val appVersionInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(
                chain.request()
                    .newBuilder()
                    .addHeader(
                        BaseConfig.HEADER_APP_VERSION,
                        BaseApplication.context.config?.versionCode.toString()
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
                        BaseConfig.HEADER_INSTALLER,
                        DeviceUtil.isGoogleInstaller.toString()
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
                        BaseConfig.HEADER_IS_ROOTED,
                        DeviceUtil.isRooted.toString()
                    )
                    .build()
            )
        }
    }

    private val deviceTypeInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // Read on every request, so a change to LocalData.isEmulator applies to later calls.
            val deviceType = if (LocalData.isEmulator) "emulator" else "android"

            return chain.proceed(
                chain.request()
                    .newBuilder()
                    .addHeader(
                        BaseConfig.HEADER_DEVICE_TYPE,
                        deviceType
                    )
                    .build()
            )
        }
    }

    private val languageInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(
                chain.request().newBuilder()
                    .addHeader(
                        BaseConfig.HEADER_LANGUAGE,
                        DeviceUtil.deviceLanguage
                    )
                    .build()
            )
        }
    }

    private val clientType: String
        get() {
            // With a config present, its messageType is sent as text. Without one, the header is
            // "0".
            return if (BaseApplication.context.config != null)
                BaseApplication.context.config?.messageType.toString()
            else
                "0"
        }

    private val userId: String
        get() {
            return LocalData.getUser()?.userId ?: ""
        }

    private val uuid: String
        get() {
            // Read from config's messageText on each request, not cached.
            return BaseApplication.context.config?.messageText ?: ""
        }

    private fun initRetrofit() {
        // Interceptors run in the order added, so headers appear in this order on the request.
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
            if (BaseApplication.context.config != null && BaseApplication.context.config?.friendNickName != null)
                // Read only when the service is first built. A config that changes after the first
                // getApiService call does not move the base URL. Retrofit rejects a base URL whose
                // path does not end in '/'.
                BaseApplication.context.config?.friendNickName ?: ""
            else
                BaseConfig.apiBaseUrl

        // prepare gson and retrofit
        val gson = GsonBuilder()
            .setLenient()
            .create()

        // createAsync runs calls on OkHttp's own threads. The lenient Gson above accepts some
        // malformed JSON instead of failing.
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
     * Synchronized so two first callers cannot build two clients. Later calls return the cached
     * service.
     */
    @Synchronized
    fun getApiService(): APIService {
        if (apiService == null)
            initRetrofit()
        return apiService!!
    }

    fun createFilePart(partName: String, file: File): MultipartBody.Part {
        // The body streams the file when the request is written, so the file must still exist
        // then. The part's filename is file.name.
        val requestFile = RequestBody.create(MediaType.parse(multipartFormType), file)
        return MultipartBody.Part.createFormData(partName, file.name, requestFile)
    }
}
