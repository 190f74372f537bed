// Stand-in for kotlin.jvm.functions.Function2 as a coroutine block (minified): suspend CoroutineScope.() -> Any?.
package V3

typealias p_2 = suspend kotlinx.coroutines.CoroutineScope.() -> Any?
