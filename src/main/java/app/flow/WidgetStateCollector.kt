package app.flow

import collector.TargetCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import target.ValueTarget

// Coroutine body that collects every value of [flow] into a collector bound to [target].
internal fun <T> WidgetStateCollector(flow: Flow<T>, target: ValueTarget): suspend CoroutineScope.() -> Unit = {
    flow.collect(TargetCollector(1, target))
}
