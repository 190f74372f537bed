// Stand-in for androidx.work's launchFuture resolver (ListenableFutureKt, work 2.10; minified): runs
// the block in a coroutine of the context, started as the unboxed CoroutineStart says, and hands its
// outcome to the future's completer; cancelling the future cancels the context's job.
package C0

import androidx.concurrent.futures.CallbackToFutureAdapter
import app.work.continuation
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class q_2(
    private val context: CoroutineContext,
    private val start: Int,
    private val block: suspend CoroutineScope.() -> Any?,
) : CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val job = context[Job]
        completer.addCancellationListener({ job?.cancel() }, Executor { it.run() })
        return CoroutineScope(context).launch(start = CoroutineStart.entries[Q.i_2.b(start)]) {
            continuation(block, completer)
        }
    }
}
