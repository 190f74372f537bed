package app.background

// Something that fetches a status from elsewhere.
interface LanguagePuller {
    suspend fun fetchStatus(): Any?
}
