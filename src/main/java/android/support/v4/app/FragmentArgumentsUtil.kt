/*
 * Reads and writes a fragment's arguments Bundle through typed setters and getters, with one
 * helper per fragment handed out by get. The fragment is held weakly and every call goes through
 * argBundle, so once the fragment is gone, setters do nothing and getters return defaults.
 * Parcelable and generic values are also put in an in-memory cache, and the matching getters check
 * it before the Bundle. Caches are registered under the fragment's class name plus id on create,
 * handed on to later fragments with that key, and pruned on destroy.
 */
package android.support.v4.app

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class FragmentArgumentsUtil<T : Fragment> private constructor(fragment: T) {
    // 最终输出结果
    val resultCode: Int
        get() {
            // Reads 0 when no result has been set, because the Bundle getter defaults to 0.
            return getIntArgument(RESULT_CODE)
        }

    val resultData: Serializable?
        get() {
            return getArgument(RESULT_DATA)
        }

    internal var mFragment: WeakReference<T>
    /**
     * The Parcelable and generic getters read this before the Bundle; on ON_CREATE in get it also
     * receives any cache registered earlier under the same key.
     */
    internal var cache = MemParamsCache()

    init {
        mFragment = WeakReference<T>(fragment)
        argBundle()
    }

    fun setArgument(key: String, value: Boolean) : FragmentArgumentsUtil<T> {
        argBundle()?.putBoolean(key, value)
        return this
    }

    fun setArgument(key: String, value: Int): FragmentArgumentsUtil<T> {
        argBundle()?.putInt(key, value)
        return this
    }

    fun setStringArrayListArgument(key: String, value: ArrayList<String>): FragmentArgumentsUtil<T> {
        argBundle()?.putStringArrayList(key, value)
        return this
    }

    fun setParcelableArgument(key: String, value: Parcelable) : FragmentArgumentsUtil<T> {
        cachePut(key, value)
        argBundle()?.putParcelable(key, value)
        return this
    }

    /**
     * Null removes the key from both cache and Bundle; a non-null value that is not Serializable
     * is kept only in the cache.
     */
    fun setArgument(key: String, value: Any?): FragmentArgumentsUtil<T> {
        cachePut(key, value)
        if (value == null) {
            argBundle()?.remove(key)
        } else if (value is Serializable) {
            argBundle()?.putSerializable(key, value)
        }
        return this
    }

    fun <ARG : Parcelable> getParcelableArgument(key : String) : ARG?{
        // The unchecked cast throws ClassCastException when the stored value is not an ARG.
        return cacheGet<ARG>(key) ?: argBundle()?.get(key)?.let { it as ARG }
    }

    fun <ARG : Parcelable> getParcelableArgument(key : String, defaultValue : ARG) : ARG{
        return cacheGet<ARG>(key) ?: argBundle()?.get(key)?.let { it as ARG } ?: defaultValue
    }

    fun <ARG> getArgument(key: String): ARG? {
        return getArgumentInternal<ARG?>(key, null)
    }

    fun <ARG> getArgument(key: String, defaultValue: ARG): ARG {
        // Falls back to defaultValue when neither cache nor Bundle has the key, so the assertion
        // fails only for a null default.
        return getArgumentInternal(key, defaultValue)!!
    }

    private fun cachePut(key : String, value: Any?){
        if (value == null){
            cache.remove(key)
        } else{
            cache.put(key, value)
        }
    }

    private fun <ARG> cacheGet(key: String) : ARG?{
        return cache.get(key)
    }

    private fun <ARG> getArgumentInternal(key: String, defaultValue: ARG?): ARG? {
        // The cache wins: after setArgument("k", obj), this returns obj even when the Bundle holds
        // nothing for "k".
        return (cacheGet<Any>(key) ?: argBundle()?.get(key)) as ARG? ?: defaultValue
    }

    /**
     * String, boolean, int and long getters read only the Bundle, never the cache.
     */
    fun getStringArrayListArgument(key: String): ArrayList<String> {
        return argBundle()?.getStringArrayList(key) ?: ArrayList()
    }

    fun getStringArgument(key: String, defaultValue: String): String {
        return argBundle()?.getString(key) ?: defaultValue
    }

    fun getStringArgument(key: String): String? {
        return argBundle()?.getString(key)
    }

    fun getBoolArgument(key: String): Boolean {
        return argBundle()?.getBoolean(key) ?: false
    }

    fun getBoolArgument(key: String, defaultValue: Boolean): Boolean {
        return argBundle()?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun getIntArgument(key: String): Int {
        return argBundle()?.getInt(key) ?: 0
    }

    fun getIntArgument(key: String, defaultValue: Int): Int {
        return argBundle()?.getInt(key, defaultValue) ?: defaultValue
    }

    fun getLongArgument(key: String): Long {
        return argBundle()?.getLong(key) ?: 0L
    }

    fun getLongArgument(key: String, defaultValue: Long): Long {
        return argBundle()?.getLong(key, defaultValue) ?: defaultValue
    }


    fun setResult(resultCode: Int, data: Serializable) {
        // The code goes into the Bundle only, while data goes into both cache and Bundle.
        setArgument(RESULT_CODE, resultCode)
        setArgument(RESULT_DATA, data)
    }

    private fun argBundle(): Bundle? {
        try {
            // When the weak reference is cleared, nothing is created and null is returned.
            if (mFragment.get()?.arguments == null) {
                mFragment.get()?.arguments = Bundle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return mFragment.get()?.arguments
    }

    companion object {

        const val RESULT_CODE = "outputResultCode"

        const val RESULT_DATA = "outputResultData"

        private val utilMap = WeakHashMap<Fragment, FragmentArgumentsUtil<*>>()
        private val memCacheMapWithFragmentId = LinkedHashMap<String, MemParamsCache>()

        @JvmStatic
        fun <T : Fragment> get(fragment: T): FragmentArgumentsUtil<T> {
            val argumentsUtil = utilMap[fragment] as? FragmentArgumentsUtil<T>
            if (argumentsUtil != null) {
                // Reusing the stored helper keeps one cache and one lifecycle observer per
                // fragment.
                return argumentsUtil;
            }
            val result = FragmentArgumentsUtil<T>(fragment)
            utilMap[fragment] = result

            fragment.lifecycle.addObserver(object : GenericLifecycleObserver {
                override fun onStateChanged(source: LifecycleOwner?, event: Lifecycle.Event?) {
                    if (event == Lifecycle.Event.ON_CREATE) {
                        val genKey = genKey(fragment)
                        if (memCacheMapWithFragmentId[genKey] != null) {
                            // A cache left by an earlier fragment with the same key is passed to
                            // this cache's copy before this cache replaces it in the map.
                            result.cache.copy(memCacheMapWithFragmentId[genKey])
                        }
                        memCacheMapWithFragmentId[genKey] = result.cache
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        fragment.lifecycle.removeObserver(this)
                        syncMemMap()
                    }
                }
            })
            return result
        }

        /**
         * Example: class "a.MyFragment" with id 5 gives "a.MyFragment5".
         */
        internal fun <T : Fragment> genKey(fragment: T) = fragment.javaClass.name + fragment.id

        // 同步缓存MAP，清理不再需要的缓存
        internal fun syncMemMap() {
            // The loop below leaves in this copy only the fragments that are still added.
            val keyset = utilMap.keys.toMutableList()
            val utilIterator = keyset.iterator()
            while (utilIterator.hasNext()) {
                val next = utilIterator.next()
                if (!next.isAdded) {
                    utilIterator.remove()
                }
            }
            val keys = memCacheMapWithFragmentId.entries.toList()
            // Walks a snapshot, so entries can be removed from the map inside the loop.
            for (i in keys.indices.reversed()) {
                val strKey = keys[i].key
                val list: MutableList<Fragment> = mutableListOf()
                for (keyset in keyset) {
                    if (genKey(keyset) == strKey) {
                        list.add(keyset)
                    }
                }
                // A cache whose key matches no added fragment is cleared and removed.
                if (list.isEmpty()) {
                    memCacheMapWithFragmentId[strKey]?.clear()
                    memCacheMapWithFragmentId.remove(strKey)
                }
            }
        }
    }
}
