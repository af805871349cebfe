// Stand-in for com.abedelazizshe.lightcompressorlibrary.CompressionProgressListener (LightCompressor, not served here).
package com.abedelazizshe.lightcompressorlibrary

interface CompressionProgressListener {
    fun onProgressChanged(percent: Float)
    fun onProgressCancelled()
}
