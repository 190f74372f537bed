// Stand-in for com.google.common.util.concurrent.ListenableFuture (minified).
package t

typealias l_2 = com.google.common.util.concurrent.ListenableFuture<Any?>
