// Stand-in for androidx.concurrent.futures.AbstractResolvableFuture.Waiter (minified;
// package-private there, so nothing outside can hold one).
package t;

public final class g_2 {
}
