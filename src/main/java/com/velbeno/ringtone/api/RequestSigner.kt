/*
 * Signs outgoing requests by building a canonical string from the method and parameters. It passes
 * that string to the security library and adds the result to the URL parameters as __clientSign.
 */
package com.velbeno.ringtone.api

import com.kuaishou.android.security.KSecurity
import com.kuaishou.android.security.ku.KSException
import com.kwai.chat.components.utils.StringUtils
import com.velbeno.utility.Log

import java.util.Locale

import okhttp3.Request

class RequestSigner : BaseRequestSigner() {
    private val TAG = "RingtoneApiParams"

    override fun signRequest(request: Request, urlParams: MutableMap<String, String>,
                             bodyParams: Map<String, String>, token: String?) {
        try {
            val method = request.method()
            val str = buildSignString(method, urlParams, bodyParams)
            val sign = KSecurity.atlasSign(str)

            urlParams.put("__clientSign", sign)
        } catch (t: KSException) {
            // On a signing error only the error code is logged, and the request goes on without
            // __clientSign; other exceptions are not caught here.
            Log.d(TAG, "errorCode =${t.errorCode}")
        }
    }

    companion object {

        /**
         * Example: method post, body {b=2} and url {a=1, b=3, __t=9} collect POST, b=2 and a=1.
         * The url's b is skipped because the body has it, and __t is skipped because of its
         * prefix. Sorting puts POST first because uppercase letters sort before lowercase, which
         * gives POST&a=1&b=2.
         */
        fun buildSignString(method: String, params: Map<String, String>,
                            bodyParams: Map<String, String>): String {
            val signParams = mutableListOf<String>()
            signParams.add(method.toUpperCase(Locale.US).trim { it <= ' ' })

            bodyParams.forEach {
                val name = it.key
                val value = it.value

                if (!name.startsWith("__")) {
                    signParams.add("$name=$value")
                }
            }

            params.forEach {
                val name = it.key
                val value = it.value

                if (name.startsWith("__")) {
                    return@forEach
                }
                if (bodyParams.containsKey(name)) {
                    return@forEach
                } else{
                    signParams.add("$name=$value")
                }
            }

            signParams.sort()

            return StringUtils.join(signParams, "&")
        }
    }
}
