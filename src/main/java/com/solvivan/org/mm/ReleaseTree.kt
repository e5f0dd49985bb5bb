package com.solvivan.org.mm

import timber.log.Timber

/** Discards all log messages */
class ReleaseTree : Timber.Tree() {
    /**
     * Every priority, including errors with a throwable, is dropped by this tree.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {}
}
