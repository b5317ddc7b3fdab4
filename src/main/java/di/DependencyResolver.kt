package di

import android.content.Context
import dagger.hilt.EntryPoints

/**
 * Reaches an entry point of the application's injection component from any Context.
 */
object DependencyResolver {
    @JvmStatic
    fun <T> get(context: Context, entryPoint: Class<T>): T = EntryPoints.get(context.applicationContext, entryPoint)
}
