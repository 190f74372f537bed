// Stand-in for kotlinx.coroutines.channels.ProducerScope (minified).
package g4

typealias q_2 = kotlinx.coroutines.channels.ProducerScope<*>
