// Stands in for ExoPlayer's data source factories (file, and HTTP with a user agent; the newer generation keeps its obfuscated names).
package com.google.android.exoplayer2.upstream

interface DataSource {
    interface Factory {
        fun headers(): Map<String, String> = emptyMap()
    }
}

class FileDataSource {
    class Factory : DataSource.Factory
    class b_2 : DataSource.Factory
}

/** HTTP data source (old generation). */
class DefaultHttpDataSource {
    class Factory : DataSource.Factory {
        private var userAgent: String? = null
        fun setUserAgent(userAgent: String) = apply { this.userAgent = userAgent }
        override fun headers() = userAgent?.let { mapOf("User-Agent" to it) } ?: emptyMap()
    }
}

/** HTTP data source (new generation). */
class d_2 {
    class b_2 : DataSource.Factory {
        private var userAgent: String? = null
        fun c(userAgent: String) = apply { this.userAgent = userAgent }
        override fun headers() = userAgent?.let { mapOf("User-Agent" to it) } ?: emptyMap()
    }
}
