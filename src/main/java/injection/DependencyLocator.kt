package injection

import android.content.Context
import dagger.hilt.internal.GeneratedComponentManager

/** Finds an entry point (RepositoryProvider, ...) on the application's component. */
object DependencyLocator {
    @JvmStatic
    fun <T> locate(context: Context, type: Class<T>): T =
        type.cast((context.applicationContext as GeneratedComponentManager<*>).generatedComponent())
}
