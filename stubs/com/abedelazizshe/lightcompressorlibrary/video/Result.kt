// Stand-in for com.abedelazizshe.lightcompressorlibrary.video.Result (LightCompressor, not served here).
package com.abedelazizshe.lightcompressorlibrary.video

data class Result(
    val success: Boolean,
    val failureMessage: String?,
)
