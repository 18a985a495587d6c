package com.lsjwzh.app.fragment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentArgumentsUtil
import android.support.v4.app.FragmentManager
import java.io.Serializable

/**
 * Entry points to a fragment's arguments: the getters hand out the fragment's FragmentArgumentsUtil,
 * the put functions store one value and return the same fragment for chaining.
 */
object FragmentArgs {
    @JvmStatic fun <T : Fragment> of(fragment: T): FragmentArgumentsUtil<T> = FragmentArgumentsUtil.get(fragment)
    @JvmStatic fun <T : Fragment> from(fragment: T) = of(fragment)
    @JvmStatic fun <T : Fragment> argumentsOf(fragment: T) = of(fragment)
    @JvmStatic fun <T : Fragment> argsOf(fragment: T) = of(fragment)
    @JvmStatic fun <T : Fragment> with(fragment: T) = of(fragment)
    @JvmStatic fun <T : Fragment> get(fragment: T) = of(fragment)
    @JvmStatic fun <T : Fragment> getResult(fragment: T) = of(fragment)

    @JvmStatic fun <T : Fragment> putArgument(fragment: T, key: String, value: Any?): T {
        of(fragment).setArgument(key, value)
        return fragment
    }
    @JvmStatic fun <T : Fragment> put(fragment: T, key: String, value: Any?) = putArgument(fragment, key, value)
    @JvmStatic fun <T : Fragment> putArg(fragment: T, key: String, value: Any?) = putArgument(fragment, key, value)
    @JvmStatic fun <T : Fragment> withArg(fragment: T, key: String, value: Any?) = putArgument(fragment, key, value)
    @JvmStatic fun <T : Fragment> withArgument(fragment: T, key: String, value: Any?) = putArgument(fragment, key, value)
    @JvmStatic fun <T : Fragment> addArgument(fragment: T, key: String, value: Any?) = putArgument(fragment, key, value)
    @JvmStatic fun <T : Fragment> setArgument(fragment: T, key: String, value: Any?) = putArgument(fragment, key, value)
    @JvmStatic fun <T : Fragment> putString(fragment: T, key: String, value: String?) = putArgument(fragment, key, value)
    @JvmStatic fun <T : Fragment> withString(fragment: T, key: String, value: String?) = putArgument(fragment, key, value)

    @JvmStatic fun <T : Fragment> putBoolean(fragment: T, key: String, value: Boolean): T {
        of(fragment).setArgument(key, value)
        return fragment
    }

    /** Pops the back stack down to the entry with this id; false when there was nothing to pop. */
    @JvmStatic fun popBackStack(fm: FragmentManager, id: Int, flags: Int): Boolean = fm.popBackStackImmediate(id, flags)
}

fun <T : Fragment> T.arg(key: String, value: Any?): T = FragmentArgs.putArgument(this, key, value)
fun <T : Fragment> T.arguments(key: String, value: Any?): T = FragmentArgs.putArgument(this, key, value)
fun <T : Fragment> T.put(key: String, value: Any?): T = FragmentArgs.putArgument(this, key, value)
fun <T : Fragment> T.putArgs(key: String, value: Any?): T = FragmentArgs.putArgument(this, key, value)
fun <T : Fragment> T.putArgument(key: String, value: Any?): T = FragmentArgs.putArgument(this, key, value)
fun <T : Fragment> T.putString(key: String, value: String?): T = FragmentArgs.putArgument(this, key, value)
fun <T : Fragment> T.putSerializableArgument(key: String, value: Serializable?): T = FragmentArgs.putArgument(this, key, value)
fun <T : Fragment> T.setArgument(key: String, value: Any?): T = FragmentArgs.putArgument(this, key, value)
fun <T : Fragment> T.withArg(key: String, value: Any?): T = FragmentArgs.putArgument(this, key, value)
fun <T : Fragment> T.withArgument(key: String, value: Any?): T = FragmentArgs.putArgument(this, key, value)
fun <T : Fragment> T.withArguments(key: String, value: Any?): T = FragmentArgs.putArgument(this, key, value)
fun <T : Fragment> T.withStringArg(key: String, value: String?): T = FragmentArgs.putArgument(this, key, value)

fun <T : Fragment> T.putInt(key: String, value: Int): T {
    FragmentArgs.of(this).setArgument(key, value)
    return this
}

fun <T : Fragment> T.argumentHelper() = FragmentArgs.of(this)
fun <T : Fragment> T.argumentsBuilder() = FragmentArgs.of(this)
fun <T : Fragment> T.fragmentArgs() = FragmentArgs.of(this)
fun <T : Fragment> T.requireArgs() = FragmentArgs.of(this)
fun <T : Fragment> T.wrap() = FragmentArgs.of(this)
val <T : Fragment> T.fragmentArguments: FragmentArgumentsUtil<T> get() = FragmentArgs.of(this)
