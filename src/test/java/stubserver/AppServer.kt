package stubserver

import android.content.Context
import app.net.api.ApiClient
import app.net.api.MatchAPIServiceImpl
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Starts the stand-in server on a free loopback port and points the app's two base-URL settings at it.
 * Both clients keep their first base URL for the process (here: the Robolectric sandbox), so they are reset.
 * Picasso takes its context from the PicassoProvider the manifest declares; a device creates it at start,
 * Robolectric only when asked, so this does the host's part.
 */
fun startServerForApp(): StubServer {
    val server = StubServer(0).start()
    val app = RuntimeEnvironment.getApplication()
    Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
    app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
        .putString("api_base_url", server.baseUrl).putString("match_base_url", server.baseUrl).commit()
    ApiClient::class.java.getDeclaredField("apiService").apply { isAccessible = true }.set(null, null)
    MatchAPIServiceImpl::class.java.getDeclaredField("matchApiService").apply { isAccessible = true }.set(null, null)
    return server
}
