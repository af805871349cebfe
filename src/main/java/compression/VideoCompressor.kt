package compression

import android.content.Context
import android.net.Uri
import compressor.Compressor
import config.CompressionConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import result.CompressionResult

/**
 * Jobs launched here run in MainScope, so listener callbacks are delivered on the main thread.
 */
object VideoCompressor: CoroutineScope by MainScope() {

    /**
     * Holds only the latest job; another compress call replaces it without cancelling the earlier
     * one.
     */
    private var compressionJob: Job? = null

    private fun doVideoCompression(
        context: Context?, uri: Uri?, sourceName: String?,
        outputName: String?, suffix: String?,
        configureWith: CompressionConfig,
        listener: CompressionListener
    ): Job {
        return launch {
            Compressor.start(true)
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
                if (it.isSuccess)
                    listener.onSuccess()
                else
                    listener.onFailure(it.errorMessage ?: "An error has occurred!")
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
        // Arguments are positional: destPath fills the outputName slot and outputName fills the
        // suffix slot.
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
        // The compression runs in the context from ab.t0_2.b(), and the launched coroutine resumes
        // in MainScope afterwards.
        return withContext(ab.t0_2.b()) {
           Compressor.compressVideo(
               context, uri,
               sourceName, outputName,
               suffix,
               configureWith,
               CompressionProgressListener(
                   listener
               )
           )
        }

    }

}
