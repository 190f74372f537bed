/*
 * Suspends on the fetcher's fetchStatus and returns its result.
 */
package app.background

internal suspend fun StatusFetcher.fetchContinuation(): Any? = fetchStatus()
