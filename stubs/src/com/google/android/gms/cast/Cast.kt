// Stands in for Google Cast's media info, load and seek requests, and cast device.
package com.google.android.gms.cast

/**
 * Carries only the content id, content type and stream type, unlike Google Cast's MediaInfo, which
 * also holds metadata, duration and tracks.
 */
class MediaInfo private constructor(val contentId: String, val contentType: String?, val streamType: Int) {
    class Builder(private val contentId: String) {
        private var contentType: String? = null
        private var streamType = 0
        fun setContentType(contentType: String) = apply { this.contentType = contentType }
        fun setStreamType(streamType: Int) = apply { this.streamType = streamType }
        fun build() = MediaInfo(contentId, contentType, streamType)
    }

    companion object {
        const val STREAM_TYPE_BUFFERED = 1
    }
}

class MediaLoadRequestData private constructor(val mediaInfo: MediaInfo?, val autoplay: Boolean) {
    class Builder {
        private var mediaInfo: MediaInfo? = null
        private var autoplay = true
        fun setMediaInfo(mediaInfo: MediaInfo?) = apply { this.mediaInfo = mediaInfo }
        fun setAutoplay(autoplay: Boolean) = apply { this.autoplay = autoplay }
        fun build() = MediaLoadRequestData(mediaInfo, autoplay)
    }
}

class MediaSeekOptions private constructor(val position: Long) {
    class Builder {
        private var position = 0L
        fun setPosition(position: Long) = apply { this.position = position }
        fun build() = MediaSeekOptions(position)
    }
}

class CastDevice(val friendlyName: String?)
