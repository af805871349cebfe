// Stand-in for com.abedelazizshe.lightcompressorlibrary.compressor.Compressor (LightCompressor, not served here).
// Does not transcode: compressVideo copies the source (srcUri through the context's
// ContentResolver, else srcPath) to destination, reports 100 % and answers success; a missing or
// unreadable source answers failure. Setting isRunning to false before the copy cancels it.
package com.abedelazizshe.lightcompressorlibrary.compressor

import android.content.Context
import android.net.Uri
import com.abedelazizshe.lightcompressorlibrary.CompressionProgressListener
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import com.abedelazizshe.lightcompressorlibrary.video.Result
import java.io.File
import java.io.FileInputStream

object Compressor {

    @Volatile
    var isRunning = true

    fun compressVideo(
        context: Context?,
        srcUri: Uri?,
        srcPath: String?,
        destination: String?,
        streamableFile: String?,
        configuration: Configuration,
        listener: CompressionProgressListener,
    ): Result {
        if (destination == null) return Result(false, "The destination path is missing")
        if (!isRunning) {
            listener.onProgressCancelled()
            return Result(false, "The compression has been cancelled")
        }
        return try {
            val input = when {
                context != null && srcUri != null -> context.contentResolver.openInputStream(srcUri)
                srcPath != null -> FileInputStream(srcPath)
                else -> null
            } ?: return Result(false, "The source file could not be read")
            input.use { src -> File(destination).outputStream().use { src.copyTo(it) } }
            streamableFile?.let { File(destination).copyTo(File(it), overwrite = true) }
            listener.onProgressChanged(100f)
            Result(true, null)
        } catch (e: Exception) {
            Result(false, e.message ?: "An error has occurred!")
        }
    }
}
