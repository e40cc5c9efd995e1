/*
 * Turns an OkHttp request body into text by writing it into an in-memory buffer and reading that
 * buffer as UTF-8. If writing fails, it returns a fixed message instead.
 */
package com.obmemex.obmemex.utils

import okhttp3.RequestBody
import okio.Buffer
import java.io.IOException

object InternetUtils {
    fun bodyToString(request: RequestBody): String {
        return try {
            val buffer = Buffer()
            request.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            "did not work"
        }

    }
}
