package co.qualerex.logging

import android.os.Process

/** The ids of this process and of the calling thread, as the layout's %P and %T print them. */
internal object ProcessThreadIds {
    fun processId(): Int = Process.myPid()

    fun threadId(): Int = Process.myTid()
}
