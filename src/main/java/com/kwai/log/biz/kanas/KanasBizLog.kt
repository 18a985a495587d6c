/*
 * Reports page views and events to both Kanas and TCAgent, and reports errors to BuglyHelper as
 * well. onPageStart stamps the fragment arguments with the prior page name and caches them in
 * pageArgs, and onPageEnd reads both to restore that page. Events go through one lazily created
 * single-thread executor, so they leave the caller thread and are sent in submission order.
 */
package com.kwai.log.biz.kanas

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import com.kwai.kanas.Kanas
import com.kwai.kanas.interfaces.Task
import com.kwai.log.biz.bugly.BuglyHelper
import com.velbeno.utility.AppContext
import com.velbeno.utility.thread.NamedThreadFactory
import com.tendcloud.tenddata.TCAgent
import java.util.HashMap
import java.util.Properties
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Kanas相关的biz实现
 */
class KanasBizLog : BizLog {

    companion object {
        private const val KEY_STACKTRACE = "stacktrace" //上报的错误放到bundle中的Key
    }

    /**
     * Arguments of pages started and not yet ended, keyed by log page name; onPageEnd uses them to
     * give the restored page its original arguments.
     */
    private val pageArgs: HashMap<String, Bundle?> = HashMap()

    override fun getPageName(): String {
        return Kanas.get().currentPageName
    }

    override fun onPageStart(fragment: Fragment) {
        val previousPageName = Kanas.get().currentPageName
        val fragmentBundle = fragment.arguments
        val logPageName = fragment.argumentOrDefault("logPageName", fragment.javaClass.simpleName)
        // Lets onPageEnd find the page to return to; a fragment without arguments stores nothing,
        // so onPageEnd falls back to "Launcher".
        fragmentBundle?.putString("preLogPageName", previousPageName)
        pageArgs[logPageName] = fragment.arguments
        Kanas.get()
            .setCurrentPage(logPageName, fragment.arguments)
        // Skipped when Kanas reports an empty current page name, so TCAgent gets onPageEnd only
        // for a named previous page.
        if (!previousPageName.isEmpty()) {
            TCAgent.onPageEnd(AppContext.context, previousPageName)
        }
        TCAgent.onPageStart(AppContext.context, logPageName)
    }

    /**
     * Merges bundle into the fragment's own arguments in place and sets the current page again;
     * with no fragment arguments the page is set with null and bundle is ignored.
     */
    override fun logFragmentPage(fragment: Fragment, bundle: Bundle) {
        val logPageName = fragment.argumentOrDefault("logPageName", fragment.javaClass.simpleName)
        Kanas.get()
            .setCurrentPage(logPageName,
                fragment.arguments
                    ?.also { it.putAll(bundle) }
            )
    }

    override fun onPageEnd(fragment: Fragment) {
        val previousPageName = fragment.argumentOrDefault("preLogPageName", "Launcher")
        val logPageName = fragment.argumentOrDefault("logPageName", fragment.javaClass.simpleName)
        // Removed before the lookup below, so if the previous page has the same log page name, it
        // is restored with null arguments.
        pageArgs.remove(logPageName)
        Kanas.get()
            .setCurrentPage(previousPageName, pageArgs[previousPageName])
        TCAgent.onPageEnd(AppContext.context, logPageName)
    }

    override fun logError(action: String, e: Throwable) {
        logErrorWithParams(action, Bundle(), e)
    }

    /**
     * Writes the message and frames into the passed bundle under KEY_STACKTRACE, e.g. message
     * "boom" with one frame gives "boom\tat Foo.bar(Foo.kt:3)\n", and a null message appends
     * "null". The event is only queued, while BuglyHelper runs on the caller thread.
     */
    override fun logErrorWithParams(action: String, bundle: Bundle, e: Throwable) {
        val stackTrace = e.stackTrace
        val stringBuilder = StringBuilder()
        stringBuilder.append(e.message)
        stackTrace.forEach {
            stringBuilder.append("\tat $it\n")
        }
        bundle.putString(KEY_STACKTRACE, stringBuilder.toString())
        logEventWithParams(action, bundle)
        BuglyHelper.reportException(e)
    }

    override fun logEvent(action: String) {
        loggerExecutor.submit(Runnable { sendEvent(action) })
    }

    private fun sendEvent(action: String) {
        Kanas.get()
            .addTaskEvent(Task.builder()
                .action(action)
                .build())
        val properties = Properties()
        properties.setProperty("name", action)
        TCAgent.onEvent(AppContext.context, action, action, properties as Map<String, Any>)
    }

    override fun logEventWithParams(action: String, bundle: Bundle) {
        loggerExecutor.submit(Runnable { sendEventWithParams(action, bundle) })
    }

    private fun sendEventWithParams(action: String, bundle: Bundle) {
        Kanas.get()
            .addTaskEvent(Task.builder()
                .action(action)
                .params(bundle)
                .build())
        val properties = Properties()
        properties.setProperty("name", action)
        // Each non-null value is stored as its toString(); null values are skipped because
        // Properties rejects nulls.
        bundle.keySet().forEach {
            val value = bundle.get(it)
            if (value != null) {
                properties.setProperty(it, value.toString())
            }
        }
        TCAgent.onEvent(AppContext.context, action, action, properties as Map<String, Any>)
        Log.d(action, properties.toString())
    }

    private val loggerExecutor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor(
            NamedThreadFactory("biz-log")
        )
    }

    /**
     * 取fragment参数中的字符串, 没有参数或值为空时返回default
     */
    private fun Fragment.argumentOrDefault(key: String, default: String): String {
        val arguments = this.arguments
        if (arguments != null) {
            val value = arguments.getString(key)
            return if (value.isNullOrEmpty()) default else value
        }
        return default
    }
}
