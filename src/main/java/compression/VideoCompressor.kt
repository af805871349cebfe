/*
 * Runs one video compression on a coroutine and reports its lifecycle to a CompressionListener.
 * compress hands its arguments to doVideoCompression, which launches in the object's MainScope,
 * marks the library's Compressor as running, calls onStart and then suspends on startCompression.
 * startCompression moves the library call to Dispatchers.IO and adapts its progress and cancel
 * callbacks to the listener. When the result comes back, the coroutine is on MainScope again and
 * calls onSuccess or onFailure.
 */
package compression

import android.content.Context
import android.net.Uri
import com.abedelazizshe.lightcompressorlibrary.CompressionProgressListener
import com.abedelazizshe.lightcompressorlibrary.compressor.Compressor
import com.abedelazizshe.lightcompressorlibrary.config.Configuration as CompressionConfig
import com.abedelazizshe.lightcompressorlibrary.video.Result as CompressionResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VideoCompressor: CoroutineScope by MainScope() {

    /**
     * Holds the Job of the most recent compress call; each new call overwrites it.
     */
    private var compressionJob: Job? = null

    private fun doVideoCompression(
        context: Context?, uri: Uri?, sourceName: String?,
        outputName: String?, suffix: String?,
        configureWith: CompressionConfig,
        listener: CompressionListener
    ): Job {
        return launch {
            // The running flag is set before onStart, so it is already true when the listener
            // first hears of the run.
            Compressor.isRunning = true
            listener.onStart()
            startCompression(
                context,
                uri,
                sourceName,
                outputName,
                suffix,
                configureWith,
                listener
            ).also {
                // A failed result without its own message still reaches onFailure, with a generic
                // text in its place.
                if (it.success)
                    listener.onSuccess()
                else
                    listener.onFailure(it.failureMessage ?: "An error has occurred!")
            }
        }
    }

    @JvmStatic
    fun compress(
        context: Context? = null,
        uri: Uri? = null,
        sourceName: String? = null,
        destPath: String,
        outputName: String? = null,
        listener: CompressionListener,
        configureWith: CompressionConfig,
    ) {
        compressionJob = doVideoCompression(
            context,
            uri,
            sourceName,
            destPath,
            outputName,
            configureWith,
            listener
        )
    }

    private suspend
    fun startCompression(
        context: Context?, uri: Uri?,
        sourceName: String?, outputName: String?, suffix:String?,
        configureWith: CompressionConfig,
        listener: CompressionListener
    ): CompressionResult {
        // The compression runs on Dispatchers.IO, and the launched coroutine resumes
        // in MainScope afterwards.
        return withContext(Dispatchers.IO) {
           Compressor.compressVideo(
               context, uri,
               sourceName, outputName,
               suffix,
               configureWith,
               object : CompressionProgressListener {
                   // Progress and cancel callbacks are forwarded as the library calls them, with
                   // no switch to the main thread, unlike onStart, onSuccess and onFailure.
                   override fun onProgressChanged(percent: Float) = listener.onProgress(percent)
                   override fun onProgressCancelled() = listener.onCancelled()
               }
           )
        }

    }

}
