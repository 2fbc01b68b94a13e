/*
 * Wraps each Retrofit Call so that failures from enqueue pass through a caller-supplied transform
 * before they reach the callback. A non-2xx response becomes an HttpException and is then
 * transformed. A network failure is transformed directly, and a successful response is rebuilt
 * with just its body. Only enqueue is intercepted; execute is delegated to the original call
 * unchanged.
 */
package app.api

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

class ErrorTransformingCallAdapterFactory(
    private val transformThrowable: (Retrofit, Throwable) -> Throwable
) : CallAdapter.Factory() {

    @Suppress("UNCHECKED_CAST")
    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // Only Call return types are handled; returning null lets Retrofit try other adapter
        // factories.
        if (getRawType(returnType) != Call::class.java)
            return null

        // The body type is the Call's type argument, e.g. String for Call<String>.
        val type = getParameterUpperBound(0, returnType as ParameterizedType)

        return object : CallAdapter<Any, Call<Any>> {
            override fun responseType() = type

            override fun adapt(call: Call<Any>): Call<Any> =
                object : Call<Any> by call {
                    // A clone is adapted again so it keeps the error transformation.
                    override fun clone(): Call<Any> = adapt(call.clone())
                    override fun request(): Request = call.request()
                    override fun isExecuted(): Boolean = call.isExecuted()
                    override fun enqueue(callback: Callback<Any>) =
                        call.enqueue(ErrorTransformingCallback(retrofit, callback))

                    override fun cancel() = call.cancel()
                }
        }
    }

    inner class ErrorTransformingCallback(
        private val retrofit: Retrofit,
        private val delegate: Callback<Any>
    ) : Callback<Any> {

        /**
         * Response.success yields a plain 200 response, so the delegate sees the body but not the
         * original status code or headers.
         */
        override fun onResponse(call: Call<Any>, response: Response<Any>) = when {
            response.isSuccessful -> when (response.code()) {
                // 204 No Content has no body, so Unit is passed on instead
                204 -> delegate.onResponse(call, Response.success(Unit))
                else -> delegate.onResponse(call, Response.success(response.body()))
            }

            else -> try {
                // If the transform itself throws, that exception is delivered as the failure, so
                // the callback is still told about the call.
                delegate.onFailure(call, transformThrowable(retrofit, HttpException(response)))
            } catch (e: Throwable) {
                delegate.onFailure(call, e)
            }
        }

        /**
         * IO and other call failures also go through the transform.
         */
        override fun onFailure(call: Call<Any>, t: Throwable) =
            delegate.onFailure(call, transformThrowable(retrofit, t))
    }
}
