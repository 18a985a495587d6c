package android.support.v4.app

/** In-memory fragment arguments, kept beside the Bundle for values that need not be serialized. */
class MemParamsCache {
    private val values = HashMap<String, Any>()

    fun put(key: String, value: Any) {
        values[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): T? = values[key] as T?

    fun remove(key: String) {
        values.remove(key)
    }

    fun clear() = values.clear()

    /** Takes over the other cache's values (a restored fragment gets its earlier ones); a value already set here stays. */
    fun copy(other: MemParamsCache?) {
        other?.values?.forEach { (key, value) -> values.putIfAbsent(key, value) }
    }
}
