package app.background

// Something that fetches a status from elsewhere.
interface StatusFetcher {
    suspend fun fetchStatus(): Any?
}
