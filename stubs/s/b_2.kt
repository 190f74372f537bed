// Stand-in for androidx.collection.ArrayMap (minified): the framework's ArrayMap.
package s

typealias b_2<K, V> = android.util.ArrayMap<K, V>
