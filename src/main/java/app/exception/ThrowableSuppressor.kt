/*
 * Adds one throwable to another's suppressed list through a reflectively found
 * Throwable.addSuppressed, and does nothing if no such method was found. It also supplies a Kotlin
 * Random backed by java.util.Random. Both methods are open so subclasses can replace them.
 */
package app.exception

import java.lang.reflect.Method
import kotlin.random.Random
import kotlin.random.asKotlinRandom

open class ThrowableSuppressor {
    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        SuppressionReflection.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createRandom(): Random = java.util.Random().asKotlinRandom()

    object SuppressionReflection {

        // Resolved once, when SuppressionReflection is first used; stays null if Throwable exposes
        // no public addSuppressed(Throwable).
        val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed" &&
                it.parameterTypes.single() == Throwable::class.java
        }

        val getSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "getSuppressed"
        }
    }

}
