package com.gm.wifi.yoga.bean

/** The next automatic clean, in seconds since the epoch (posted on EventBus). */
class AutoCleanData(val timeMills: Long)
