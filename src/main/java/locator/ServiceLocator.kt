package locator

import android.content.Context
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Finds a service by its type: one registered here, else the application's component when it
 * provides that type (as Hilt's entry points are found).
 */
object ServiceLocator {
    private val services = HashMap<Class<*>, Any>()

    @JvmStatic
    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    @JvmStatic
    fun <T : Any> get(context: Context, type: Class<T>): T {
        services[type]?.let { return type.cast(it)!! }
        val component = (context.applicationContext as? GeneratedComponentManager<*>)?.generatedComponent()
        if (type.isInstance(component)) {
            return type.cast(component)!!
        }
        throw IllegalStateException("No service registered for " + type.name)
    }
}
