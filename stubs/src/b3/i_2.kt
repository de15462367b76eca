// Stands in for ExoPlayer's default extractors factory (new generation, obfuscated).
package b3

class i_2
