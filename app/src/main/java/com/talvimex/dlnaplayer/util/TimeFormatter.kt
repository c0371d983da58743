package com.talvimex.dlnaplayer.util

/** Player times in ms as m:ss, or h:mm:ss from an hour on. */
object TimeFormatter {
    fun format(ms: Int): String {
        val seconds = maxOf(ms, 0) / 1000
        val h = seconds / 3600
        val m = seconds / 60 % 60
        val s = seconds % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
    }
}

fun Int.formatTime(): String = TimeFormatter.format(this)
