/*
 * Checks and requests the camera, microphone and storage-read permissions used for media. The
 * check runs against the application context, so it needs no activity. check asks hasPermissions
 * first and makes a runtime request only when at least one permission is missing.
 */
package app.helpers

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lordenor.base.BaseApplication

object PermissionUtils {

    private const val REQUEST_CODE = 100

    private val mediaPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * True only when every listed permission is granted. With no arguments, all() returns true.
     */
    fun hasPermissions(vararg permissions: String): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(BaseApplication.context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True when the camera, microphone and media permissions are held; otherwise asks for them.
     */
    fun check(activity: Activity): Boolean {
        if (hasPermissions(*mediaPermissions)) return true
        // The answer arrives later in the activity's permission result callback with code 100, so
        // false here means "not yet", not "denied".
        ActivityCompat.requestPermissions(activity, mediaPermissions, REQUEST_CODE)
        return false
    }
}
