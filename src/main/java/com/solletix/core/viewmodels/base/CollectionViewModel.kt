package com.solletix.core.viewmodels.base

import com.solletix.core.library.reactive.helpers.collection.CollectionChangeEvent

/** A list of item view models; keys let a view keep its place across changes. */
interface CollectionViewModel<T> {
    val objectCount: Int

    fun getObject(index: Int): T

    fun collectionChanges(): rx.Observable<CollectionChangeEvent>

    fun getKeyForOrder(order: Int): Any? = null

    fun getOrderForKey(key: Any): Int? = null
}
