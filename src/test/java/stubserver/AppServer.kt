package stubserver

import android.content.Context
import android.content.pm.Signature
import app.net.api.ApiClient
import app.net.api.MatchAPIServiceImpl
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in server on a free loopback port and points the app's two base-URL settings at it.
 * Both clients keep their first base URL for the process (here: the Robolectric sandbox), so they are reset.
 * Picasso takes its context from the PicassoProvider the manifest declares; a device creates it at start,
 * Robolectric only when asked, so this does the host's part. Likewise a device hands the installed package its
 * signing certificate (SecurityHelper's stamp is made from it); Robolectric installs it unsigned, so it gets one here.
 */
fun startServerForApp(): StubServer {
    val server = StubServer(0).start()
    val app = RuntimeEnvironment.getApplication()
    Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
        arrayOf(Signature(("signing certificate of " + app.packageName).toByteArray()))
    app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
        .putString("api_base_url", server.baseUrl).putString("match_base_url", server.baseUrl).commit()
    ApiClient::class.java.getDeclaredField("apiService").apply { isAccessible = true }.set(null, null)
    MatchAPIServiceImpl::class.java.getDeclaredField("matchApiService").apply { isAccessible = true }.set(null, null)
    return server
}
