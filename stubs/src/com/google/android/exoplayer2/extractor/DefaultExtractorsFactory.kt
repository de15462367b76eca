// Stands in for ExoPlayer's default extractors factory (old generation).
package com.google.android.exoplayer2.extractor

class DefaultExtractorsFactory
