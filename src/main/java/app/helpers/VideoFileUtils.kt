package app.helpers

import com.lordenor.base.BaseApplication
import java.io.File

object VideoFileUtils {

    /**
     * Where the compressed copy of a video goes: a new file in the cache's videos folder; null for
     * no source path.
     */
    fun getDesFile(path: String?): File? {
        if (path.isNullOrEmpty()) return null
        val dir = File(BaseApplication.context.cacheDir, "videos").apply { mkdirs() }
        return File(dir, System.currentTimeMillis().toString() + ".mp4")
    }
}
