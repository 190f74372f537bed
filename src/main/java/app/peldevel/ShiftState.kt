package app.peldevel

/**
 * One day's shift as the ongoing notification shows it. The chronometer counts down to the end,
 * so [whenTime] is [endAt]; [label] sits in the header beside it.
 */
data class ShiftState(
    val day: String,
    val startAt: Long,
    val endAt: Long,
    val shift: String,
    val arrived: String?,
    val checkedOut: Boolean,
    val title: String,
    val body: String,
    val label: String,
) {
    val contentTitle: String get() = title
    val contentText: String get() = body
    val subText: String get() = label
    val whenTime: Long get() = endAt
}
