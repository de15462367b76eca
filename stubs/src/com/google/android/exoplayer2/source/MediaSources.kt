// Stands in for ExoPlayer's media sources and their factories (both obfuscated generations): a source is the uri to play.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.w0
import com.google.android.exoplayer2.y0_2

/** Media source: the uri and the request headers of its data source. */
class o_2(val uri: Uri, val headers: Map<String, String>) {
    /** Media source factory (new generation). */
    interface a_2 {
        fun b(item: y0_2): o_2
    }
}

/** Media source factory (old generation). */
interface e0 {
    fun a(item: w0): o_2
}

/** Builds sources for both generations from a media item's uri. */
abstract class MediaSourceFactory(private val dataSourceFactory: DataSource.Factory) : e0, o_2.a_2 {
    override fun a(item: w0) = o_2(requireNotNull(item.uri), dataSourceFactory.headers())
    override fun b(item: y0_2) = o_2(requireNotNull(item.uri), dataSourceFactory.headers())
}

/** Progressive media source (old generation). */
class i0 {
    class b(dataSourceFactory: DataSource.Factory, extractors: com.google.android.exoplayer2.y1.h_2) : MediaSourceFactory(dataSourceFactory)
}

/** Progressive media source (new generation). */
class x_2 {
    class b_2(dataSourceFactory: DataSource.Factory, extractors: b3.i_2) : MediaSourceFactory(dataSourceFactory)
}
