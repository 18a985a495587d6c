/*
 * Implements BizLogger by sending each event to Kanas, StatService, TCAgent and the local Log;
 * errors also go to Bugly. Fragment start and stop calls keep Kanas's current page matched to the
 * visible fragment. Start writes the previous page name into the fragment's arguments and caches
 * those arguments under the page name. Stop returns to that previous page using the cache, so the
 * two calls are expected in pairs. Page names default to the fragment's simple class name unless a
 * "logPageName" argument overrides it.
 */
package com.velbeno.ringtone.analytics

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import com.kwai.bizlog.BizLogger
import com.kwai.kanas.Kanas
import com.kwai.kanas.interfaces.Task
import com.kwai.kt.extensions.fragmentArguments
import com.tencent.stat.StatService
import com.tendcloud.tenddata.TCAgent
import com.velbeno.bugly.Bugly
import com.velbeno.ringtone.Application
import com.velbeno.utility.Log
import java.util.Properties

class AnalyticsTracker : BizLogger {

    /**
     * Arguments of each started page, keyed by page name, so that a stop can pass the previous
     * page's arguments back to Kanas; a later start under the same name overwrites the entry.
     */
    private val pageBundles = HashMap<String, Bundle?>()

    override fun getPageName(): String {
        return Kanas.get().currentPageName
    }

    override fun logFragmentEvent(fragment: Fragment, bundle: Bundle) {
        val pageName = fragmentArguments(fragment)
            .getStringArgument("logPageName", fragment.javaClass.simpleName)

        // With no fragment arguments the page is set with null and the extra bundle is dropped;
        // otherwise the extra keys are merged into the fragment's own arguments bundle.
        Kanas.get().setCurrentPage(pageName, fragment.arguments?.apply {
            putAll(bundle)
        })
    }

    override fun logError(action: String, e: Throwable) {
        logErrorWithParams(action, Bundle(), e)
    }

    override fun logErrorWithParams(action: String, bundle: Bundle, e: Throwable) {
        val stackTrace = e.stackTrace
        // Produces the message followed by one tab-indented "at" line per stack frame; a null
        // message is appended as the text "null".
        val sb = StringBuilder().apply {
            append(e.message)
            for (trace in stackTrace) {
                append("\tat $trace\n")
            }
        }
        // The caller's bundle is changed in place, so the trace travels on both as a Kanas param
        // and as a property.
        bundle.putString("stacktrace", sb.toString())
        logEventWithParams(action, bundle)
        Bugly.postCatchedException(e)
    }

    override fun logEvent(action: String) {
        val task = Task.builder().action(action).build()
        Kanas.get().addTaskEvent(task)

        val properties = Properties().apply {
            setProperty("name", action)
        }
        StatService.trackCustomKVEvent(currentContext, action, properties)
        // The cast works because Properties is a Hashtable and so a Map.
        TCAgent.onEvent(currentContext, action, action, properties as Map<String, Any>)
        Log.log(action, properties.toString())
    }

    override fun logEventWithParams(action: String, bundle: Bundle) {
        val task = Task.builder()
            .action(action)
            .params(bundle)
            .build()
        Kanas.get().addTaskEvent(task)

        val properties = Properties().apply {
            setProperty("name", action)
            val keySet = bundle.keySet()
            keySet.forEach {
                val obj = bundle.get(it)
                // Null values are skipped because Properties, as a Hashtable, rejects null values.
                if (obj != null) {
                    setProperty(it, obj.toString())
                }
            }
        }
        StatService.trackCustomKVEvent(currentContext, action, properties)
        TCAgent.onEvent(currentContext, action, action, properties as Map<String, Any>)
        Log.log(action, properties.toString())
    }

    override fun logFragmentStart(fragment: Fragment) {
        val previousPage = Kanas.get().currentPageName
        val pageName = fragmentArguments(fragment)
            .getStringArgument("logPageName", fragment.javaClass.simpleName)
        // Stored before the page switch, so logFragmentStop can return to whatever page was
        // current when this fragment started.
        fragmentArguments(fragment).setArgument("preLogPageName", previousPage)
        pageBundles[pageName] = fragment.arguments
        Kanas.get().setCurrentPage(pageName, fragment.arguments)

        StatService.trackCustomBeginEvent(currentContext, pageName, "PAGE")
        TCAgent.onPageStart(currentContext, pageName)
    }

    override fun logFragmentStop(fragment: Fragment) {
        // "Launcher" is the fallback when no previous page was recorded by a start.
        val previousPage = fragmentArguments(fragment)
            .getStringArgument("preLogPageName", "Launcher")
        val pageName = fragmentArguments(fragment)
            .getStringArgument("logPageName", fragment.javaClass.simpleName)
        // Removed before the lookup below, so if the previous page has the same name as this one,
        // Kanas receives null arguments.
        pageBundles.remove(pageName)
        Kanas.get().setCurrentPage(previousPage, this.pageBundles[previousPage])

        StatService.trackCustomEndEvent(currentContext, pageName, "PAGE")
        TCAgent.onPageEnd(currentContext, pageName)
    }

    // Top activity if there is one, otherwise the application context.
    private val currentContext: Context
        get() = Application.getAppContext().activityStackMonitor.topActivity
            ?: Application.getAppContext()
}
