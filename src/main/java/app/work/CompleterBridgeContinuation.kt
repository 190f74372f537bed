package app.work

import androidx.concurrent.futures.CallbackToFutureAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

// Runs the block and hands its outcome to the completer: a cancellation cancels
// the backing future, any other failure is passed on as the future's exception.
internal suspend fun <T> CoroutineScope.continuation(
    block: suspend CoroutineScope.() -> T,
    completer: CallbackToFutureAdapter.Completer<T>,
) {
    try {
        completer.set(block())
    } catch (e: CancellationException) {
        // This clause must stay ahead of the Throwable one, or a cancelled block would finish the
        // future exceptionally instead of cancelled.
        completer.setCancelled()
    } catch (t: Throwable) {
        completer.setException(t)
    }
}
