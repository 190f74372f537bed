// Stand-in for kotlin.coroutines.CoroutineContext (minified).
package M3

typealias i_2 = kotlin.coroutines.CoroutineContext
