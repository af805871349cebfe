// Stand-in for com.abedelazizshe.lightcompressorlibrary.config.Configuration (LightCompressor, not served here).
// Kept for the caller; the stand-in Compressor copies the video unchanged, so no field is applied.
package com.abedelazizshe.lightcompressorlibrary.config

import com.abedelazizshe.lightcompressorlibrary.VideoQuality

data class Configuration(
    var quality: VideoQuality = VideoQuality.MEDIUM,
    var frameRate: Int? = null,
    var isMinBitrateCheckEnabled: Boolean = true,
    var videoBitrate: Int? = null,
    var disableAudio: Boolean = false,
)
