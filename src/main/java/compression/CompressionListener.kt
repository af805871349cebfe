/*
 * Callback contract for reporting a video compression run's start, progress, cancellation, failure
 * and success.
 */
package compression

interface CompressionListener {
    fun onProgress(progress: Float)
    fun onCancelled()
    fun onFailure(message: String)
    fun onStart()
    fun onSuccess()
}
