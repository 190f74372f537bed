package collector

import kotlinx.coroutines.flow.FlowCollector
import target.ValueTarget

// Sends each collected value on to the target; mode names the caller's use (1: widget state).
class TargetCollector(val mode: Int, private val target: ValueTarget) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        target.send(value)
    }
}
