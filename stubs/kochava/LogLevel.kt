// Stand-in for the Kochava tracker's log levels (com.kochava.tracker.log).
package com.kochava.tracker.log

enum class LogLevel { NONE, DEBUG }
