// Stands in for ExoPlayer's HLS media source factory (both generations).
package com.google.android.exoplayer2.source.hls

import com.google.android.exoplayer2.source.UriMediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSource

class HlsMediaSource {
    class Factory(dataSourceFactory: DataSource.Factory) : UriMediaSourceFactory(dataSourceFactory) {
        var allowChunklessPreparation = false
            private set
        /**
         * The flag is only stored here; ExoPlayer's factory applies it to the HLS sources it
         * builds.
         */
        fun setAllowChunklessPreparation(allow: Boolean) = apply { allowChunklessPreparation = allow }
        fun e(allow: Boolean) = apply { allowChunklessPreparation = allow }
    }
}
