// Stands in for ExoPlayer's media sources and their factories (the newer generation keeps its obfuscated names): a source is the uri to play.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.y0_2

/** Media source: the uri and the request headers of its data source. */
class MediaSource(val uri: Uri, val headers: Map<String, String>) {
    /** Media source factory (new generation). */
    interface Factory {
        fun b(item: y0_2): MediaSource
    }
}

/** Media source factory (old generation). */
interface MediaSourceFactory {
    fun createMediaSource(item: MediaItem): MediaSource
}

/** Builds sources for both generations from a media item's uri. */
abstract class UriMediaSourceFactory(private val dataSourceFactory: DataSource.Factory) : MediaSourceFactory, MediaSource.Factory {
    override fun createMediaSource(item: MediaItem) = MediaSource(requireNotNull(item.uri), dataSourceFactory.headers())
    override fun b(item: y0_2) = MediaSource(requireNotNull(item.uri), dataSourceFactory.headers())
}

/** Progressive media source (old generation). */
class ProgressiveMediaSource {
    class Factory(dataSourceFactory: DataSource.Factory, extractors: com.google.android.exoplayer2.extractor.DefaultExtractorsFactory) : UriMediaSourceFactory(dataSourceFactory)
}

/** Progressive media source (new generation). */
class x_2 {
    class b_2(dataSourceFactory: DataSource.Factory, extractors: b3.i_2) : UriMediaSourceFactory(dataSourceFactory)
}
