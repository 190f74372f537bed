// Stand-in for androidx.concurrent.futures.AbstractResolvableFuture.Listener (minified;
// package-private there, so nothing outside can hold one).
package t;

public final class d_2 {
}
