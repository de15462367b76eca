// Stands in for ExoPlayer's DASH media source factory (both generations).
package com.google.android.exoplayer2.source.dash

import com.google.android.exoplayer2.source.UriMediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSource

class DashMediaSource {
    class Factory(dataSourceFactory: DataSource.Factory) : UriMediaSourceFactory(dataSourceFactory)
}
