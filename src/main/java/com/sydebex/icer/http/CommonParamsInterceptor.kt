/*
 * Rebuilds each outgoing request with its own existing cache-control setting and passes it down
 * the OkHttp chain; subclasses must supply an authorization value.
 */
package com.sydebex.icer.http

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

abstract class CommonParamsInterceptor : Interceptor {
    abstract val authorization: String
    @Throws(IOException::class)
    final override fun intercept(chain: Interceptor.Chain?): Response {
        val request = chain?.request()
        val builder = request?.newBuilder()
        // A null chain or request fails here with a NullPointerException from the non-null
        // assertions.
        return chain!!.proceed(builder!!.cacheControl(request!!.cacheControl()).build())!!
    }
}
