package time

/**
 * A moment taken from a time source; markNow returns one.
 */
abstract class TimeMark
