package serialization

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type

/**
 * Moshi factory for the Epoxy models: a model with a checked-in `<Model>JsonAdapter` beside it is read
 * and written by that adapter; any other Kotlin class by reflection.
 */
class CustomAdapterFactory : JsonAdapter.Factory {
    private val reflective = KotlinJsonAdapterFactory()

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty()) {
            return null
        }
        val rawType = Types.getRawType(type)
        val adapterClass = try {
            Class.forName(rawType.name + "JsonAdapter", true, rawType.classLoader)
        } catch (e: ClassNotFoundException) {
            return reflective.create(type, annotations, moshi)
        }
        val constructor = adapterClass.declaredConstructors.first { it.parameterTypes.firstOrNull() == Moshi::class.java }
        constructor.isAccessible = true
        return if (constructor.parameterTypes.size == 2) {
            constructor.newInstance(moshi, (type as? java.lang.reflect.ParameterizedType)?.actualTypeArguments ?: emptyArray<Type>())
        } else {
            constructor.newInstance(moshi)
        } as JsonAdapter<*>
    }
}
