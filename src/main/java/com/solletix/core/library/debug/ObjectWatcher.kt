package com.solletix.core.library.debug

import android.util.Log
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/**
 * Debug aid: watches objects that should be garbage collected soon (screens, their views and view
 * models once they close) and logs the ones still reachable at the next watch.
 */
class ObjectWatcher {
    private val queue = ReferenceQueue<Any>()
    private val watched = mutableSetOf<WeakReference<Any>>()

    @Synchronized
    fun watch(watchedObject: Any) {
        while (true) watched.remove(queue.poll() ?: break)
        if (watched.size > 0) Log.d("ObjectWatcher", "${watched.size} watched objects still reachable")
        watched.add(WeakReference(watchedObject, queue))
    }
}
