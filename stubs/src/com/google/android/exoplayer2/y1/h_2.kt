// Stands in for ExoPlayer's default extractors factory (old generation, obfuscated).
package com.google.android.exoplayer2.y1

class h_2
