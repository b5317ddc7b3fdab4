// Stand-in for the Kotlin runtime's internal PlatformRandom (not accessible outside the standard
// library): a kotlin.random.Random drawing its bits from java.util.Random.
package random

import kotlin.random.Random

class PlatformRandom : Random() {
    private val source = java.util.Random()

    override fun nextBits(bitCount: Int): Int =
        source.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
