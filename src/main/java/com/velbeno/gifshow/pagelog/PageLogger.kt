/*
 * Records page names and page args for Fragments and Activities that implement PageLoggable, and
 * reports their resume and pause to BizLogDelegate. Fragments keep this data in their arguments
 * bundle, while Activities keep it in a "logger" Bundle extra on their intent. enterFragment calls
 * setFragmentPageName first, so "logPageName" and the other page args are in place before
 * onFragmentResumed and onPageEntered read them. Objects that are not PageLoggable, or whose
 * isPageLogEnabled returns false, are skipped.
 */
package com.velbeno.gifshow.pagelog

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.kwai.log.biz.bizlog.BizLogDelegate

object PageLogger {

    @JvmStatic
    fun enterFragment(fragment: Fragment) {
        // The safe cast yields null for fragments that are not PageLoggable, so the call does
        // nothing for them.
        val pageLoggable = fragment as? PageLoggable
        if (pageLoggable != null) {
            try {
                if (pageLoggable.isPageLogEnabled()) {
                    setFragmentPageName(fragment)
                    BizLogDelegate.onFragmentResumed(fragment)
                    pageLoggable.onPageEntered(fragment.arguments)
                }
            } catch (e: Exception) {
                // Exceptions from the PageLoggable callbacks or the delegate are printed and
                // swallowed here, so they do not reach the caller.
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun setFragmentPageName(fragment: Fragment) {
        val pageLoggable = fragment as? PageLoggable
        if (pageLoggable != null) {
            try {
                val pageName = pageLoggable.pageName()
                var arguments = fragment.arguments
                // A fragment without arguments gets a new empty Bundle attached, so fillPageArgs
                // always has a bundle to write into.
                if (arguments == null) {
                    arguments = Bundle()
                    fragment.arguments = arguments
                }
                // A null or empty page name leaves any existing "logPageName" entry as it was.
                if (!TextUtils.isEmpty(pageName)) {
                    arguments.putString("logPageName", pageName)
                }
                // This runs after the page name is stored, so fillPageArgs can overwrite
                // "logPageName".
                pageLoggable.fillPageArgs(arguments)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun exitFragment(fragment: Fragment) {
        val pageLoggable = fragment as? PageLoggable
        // Unlike enterFragment, this has no try/catch, so exceptions from isPageLogEnabled or the
        // delegate reach the caller.
        if (pageLoggable != null && pageLoggable.isPageLogEnabled()) {
            BizLogDelegate.onFragmentPaused(fragment)
            fragment.arguments
        }
    }

    @JvmStatic
    fun enterActivity(activity: Activity) {
        val pageLoggable = activity as? PageLoggable
        if (pageLoggable != null && pageLoggable.isPageLogEnabled()) {
            // store the page name and page args in the intent's "logger" bundle
            if (pageLoggable != null) {
                val pageName = pageLoggable.pageName()
                // If the intent has no "logger" extra, a new Bundle is created and put on the
                // intent before the page name and args are written into it.
                var arg = activity.intent?.getBundleExtra("logger")
                if (arg == null) {
                    arg = Bundle()
                    activity.intent?.putExtra("logger", arg)
                }

                if (!TextUtils.isEmpty(pageName)) {
                    arg.putString("logPageName", pageName)
                }
                pageLoggable.fillPageArgs(arg)
            }

            BizLogDelegate.onActivityResumed(activity)
            // The bundle is read back from the intent here rather than taken from the local arg.
            pageLoggable.onPageEntered(activity.intent.getBundleExtra("logger"))
        }
    }

    @JvmStatic
    fun exitActivity(activity: Activity) {
        val pageLoggable = activity as? PageLoggable
        if (pageLoggable != null && pageLoggable.isPageLogEnabled()) {
            BizLogDelegate.onActivityPaused(activity)
            activity.intent.getBundleExtra("logger")
        }
    }
}
