/*
 * Subclassable RecyclerView LinearLayoutManager that takes only a context and overrides nothing.
 */
package com.solletix.core.ui

import android.content.Context

open class LinearLayoutManager(context: Context) : androidx.recyclerview.widget.LinearLayoutManager(context)
