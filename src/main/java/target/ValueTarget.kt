package target

import kotlinx.coroutines.channels.SendChannel

// Where collected values go: the producer's channel.
typealias ValueTarget = SendChannel<Any?>
