// Stand-in for androidx.concurrent.futures.AbstractResolvableFuture (minified).
package t

typealias h_2 = androidx.concurrent.futures.AbstractResolvableFuture<*>
