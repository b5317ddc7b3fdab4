/*
 * Builds Retrofit services on OkHttp with a shared Moshi converter and keeps each one in a map
 * keyed by service class and base URL. createService checks the map first. On a miss,
 * createRetrofit assembles the client and converter, and the service is stored only when useCache
 * is true. clearCache empties the map and rebuilds Moshi, so services created afterwards use the
 * new instance.
 */
package com.banking.bankinglibrary.network

import com.banking.bankinglibrary.utils.Utils
import com.squareup.moshi.Moshi
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object RetrofitFactory {

    private val serviceCache = mutableMapOf<String, Any?>()

    private var moshi: Moshi = buildMoshi()

    /**
     * For a class named a.B and base URL x, the key is "a.B|x", and a null baseUrl gives
     * "a.B|null".
     */
    fun <T> cacheKey(serviceClass: Class<T>, baseUrl: String?): String {
        return "${serviceClass.name}|${baseUrl}"
    }

    fun buildMoshi(): Moshi =
        Moshi.Builder()
            .add(com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory())
            .add(MoshiDateAdapter())
            .build()

    fun clearCache() {
        serviceCache.clear()
        moshi = buildMoshi()
    }

    fun createRetrofit(baseUrl: String, interceptors: Array<Interceptor>): Retrofit {
        val retrofit = Retrofit.Builder().baseUrl(baseUrl)
        val httpClientBuilder = OkHttpClient().newBuilder()

        // Interceptors run in the order they are added: the HttpSim one first, then the caller's,
        // then Certificate Transparency last.
        if (Utils.p2pOverride && Utils.isHttpSimDemoEnabled()) {
            httpClientBuilder.addInterceptor(app.network.HttpSimInterceptor())
        }

        for (interceptor in interceptors) {
            httpClientBuilder.addInterceptor(interceptor)
        }

        if (Utils.isCertificateTransparencyEnabled()) {
            httpClientBuilder.addInterceptor(CertificateTransparencyHelper.createOkHttpClientCertificateTransparencyInterceptor())
        }

        return retrofit
            .client(httpClientBuilder.build())
            .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create(moshi))
            .build()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> createService(serviceClass: Class<T>, baseUrl: String, interceptors: Array<Interceptor> = emptyArray(), useCache: Boolean = true): T {
        val cacheKey = cacheKey(serviceClass, baseUrl)
        // A cached service is returned as stored, whatever interceptors this call passes.
        if (useCache && serviceCache.containsKey(cacheKey)) {
            return serviceCache[cacheKey] as T
        }

        val service = this.createRetrofit(baseUrl, interceptors).create(serviceClass)

        if (useCache) {
            serviceCache[cacheKey] = service
        }

        return service
    }
}
