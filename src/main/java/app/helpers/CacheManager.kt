package app.helpers

import android.content.Context
import android.graphics.Bitmap
import com.lordenor.base.BaseApplication
import java.io.File
import java.io.FileOutputStream

class CacheManager {
    companion object {
        private val videosDir = "videos"
        private val singleton = CacheManager()

        val instance: CacheManager
            get() = singleton
    }

    /**
     * clear video caches
     */
    fun clearVideoCache() {
        // Clears only files under cacheDir/videos.
        deleteDirectory(videosDir)
    }

    /**
     * compress image file
     *
     * @param context    application context for caching
     * @param sourceFile original image file
     * @return compressed image file
     */
    fun compressImage(context: Context, sourceFile: File): File? {
        try {
            val bitmap = BitmapSampler.decodeSampled(sourceFile.path, 1024, 768) ?: return null
            val path = File(context.cacheDir, "images")
            path.mkdirs()
            // Names come from a millisecond timestamp, so two calls in the same millisecond reuse
            // one file.
            val file = File(path, System.currentTimeMillis().toString() + ".jpg")
            file.createNewFile()
            FileOutputStream(file).use { ostream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream)
                ostream.flush()
            }
            // Any failure, including a decode error, returns null instead of throwing.
            return file
        } catch (ignore: Exception) {
        }
        return null
    }

    fun createAudioPath(context: Context): String {
        // With no external cache dir, the app's own cache dir takes the file.
        return (context.externalCacheDir ?: context.cacheDir).absolutePath + "/" + System.currentTimeMillis() + ".mp3"
    }

    /**
     * clear all caches
     */
    fun clearAllCaches() {
        // An empty name resolves to the cache directory itself, so this deletes every cached file.
        deleteDirectory("")
    }

    /**
     * delete the files of a directory
     *
     * @param dirName directory name relative to the cache directory
     */
    fun deleteDirectory(dirName: String) {
        val directory = File(BaseApplication.context.getCacheDir(), dirName)
        if (directory.exists()) {
            val files = directory.listFiles() ?: return
            for (file in files) {
                if (file.isDirectory) {
                    // sub directories are resolved relative to the cache directory as well
                    deleteDirectory(dirName + File.separator + file.name)
                } else {
                    file.delete()
                }
            }
        }
    }
}
