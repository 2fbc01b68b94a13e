package co.qualerex.api.device

import java.io.IOException

/**
 * No device id could be fetched for a request. An IOException, so OkHttp hands it to the caller
 * as a failed call.
 */
class DeviceAuthInterceptorException(cause: Throwable) : IOException(cause)
