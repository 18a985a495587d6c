/*
 * Configures the Yoda web container in the main process with hosts from ModuleConfig, a dedicated
 * OkHttp client, a back icon and a debug flag read from the app's manifest. createClient builds
 * the client's TLS setup before the config is passed to Yoda.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import android.content.pm.ApplicationInfo
import com.kwai.app.lifecycle.InitModule
import com.kwai.yoda.Yoda
import com.kwai.yoda.YodaInitConfig
import com.kwai.yoda.util.Supplier
import com.velbeno.ringtone.R
import com.velbeno.utility.SystemUtil
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

class YodaInitModule : InitModule() {
    override fun onCreate(application: Application?) {
        super.onCreate(application)
        val isMainProcess = SystemUtil.isInMainProcess(application)
        if (!isMainProcess) {
            return
        }
        if (application == null) return
        // True when the manifest marks the app debuggable. It is computed once here and returned
        // unchanged by the supplier below.
        val debuggable = (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        val builder = YodaInitConfig.Builder(application)
            .setHosts(ModuleConfig.getYodaHost())
            .setStyle(0)
            .setOkHttpClient(createClient())
            .setDebugSupplier(object : Supplier<Boolean> {
                override fun get() = debuggable
            })
            .setTitleLeftIconResId(R.drawable.nav_btn_back_button)

        Yoda.get().initConfig(application, builder.build())
    }

    private fun createClient(): OkHttpClient {
        return try {
            // 使用系统默认的证书信任管理器，校验证书链。
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers

            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustManagers, SecureRandom())
            // 通过sslContext获取SSLSocketFactory对象
            val sslSocketFactory = sslContext.socketFactory
            val builder = OkHttpClient.Builder()
            // The first trust manager is assumed to be an X509TrustManager. If the cast fails, the
            // exception lands in the catch below.
            builder.sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
            builder.build()
        } catch (e: java.lang.Exception) {
            // Any failure in setting up TLS is rethrown as an unchecked exception, so onCreate
            // aborts before Yoda is configured.
            throw RuntimeException(e)
        }
    }

    object TrueSupplier : Supplier<Boolean> {
        override fun get() = true
    }
}
