// Stands in for ExoPlayer's HLS media source factory (both generations).
package com.google.android.exoplayer2.source.hls

import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSource

class HlsMediaSource {
    class Factory(dataSourceFactory: DataSource.Factory) : MediaSourceFactory(dataSourceFactory) {
        var allowChunklessPreparation = false
        fun d(allow: Boolean) { allowChunklessPreparation = allow }
        fun e(allow: Boolean) = apply { allowChunklessPreparation = allow }
    }
}
