/*
 * Base class for view models that load values in coroutines and publish each stage into LiveData
 * as Resource states. Its extension functions run loaders on a scope bound to the main dispatcher.
 * onCleared cancels that scope, so pending loads stop when the view model goes away.
 */
package com.banking.bankinglibrary.arch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.bankinglibrary.utils.Utils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class BaseViewModel: ViewModel() {

    /**
     * The main dispatcher lets the launched blocks assign the LiveData value directly.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    private val simpleName: String = this::class.java.simpleName

    fun <T> MutableLiveData<Resource<T>>.loadResource(valueLoader: suspend () -> Resource<T>){
        loadAndMap(valueLoader){ it }
    }

    fun <T,R> MutableLiveData<R>.loadAndMap(
        valueLoader: suspend () -> Resource<T>,
        mapper: (Resource<T>) -> R
    ) {
        scope.launch{
            // Loading is emitted first, so observers can show progress before the loader suspends.
            this@loadAndMap.value = mapper(Resource.Loading<T>())
            try {
                this@loadAndMap.value = mapper(valueLoader.invoke())
            } catch (e: Exception){
                Utils.logError(simpleName,"Error while loading resource from view model", e)
                this@loadAndMap.value = mapper(Resource.Error(e))
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        scope.cancel(CancellationException("${this::class.java.simpleName} has been cleared"))
    }
}
