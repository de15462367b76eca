// Stands in for ExoPlayer's seek parameters (new generation, obfuscated).
package v2

class v0_2(val toleranceBeforeUs: Long, val toleranceAfterUs: Long)
