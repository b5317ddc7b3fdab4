package random

import kotlin.random.Random

/**
 * A Kotlin Random drawing its bits from the platform's java.util.Random.
 */
class PlatformRandom(private val impl: java.util.Random = java.util.Random()) : Random() {

    /** The upper bitCount bits of the platform's next int; none for a count of 0. */
    override fun nextBits(bitCount: Int): Int = impl.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(): Int = impl.nextInt()

    override fun nextInt(until: Int): Int = impl.nextInt(until)

    override fun nextLong(): Long = impl.nextLong()

    override fun nextBoolean(): Boolean = impl.nextBoolean()

    override fun nextDouble(): Double = impl.nextDouble()

    override fun nextFloat(): Float = impl.nextFloat()

    override fun nextBytes(array: ByteArray): ByteArray = array.also { impl.nextBytes(it) }
}
