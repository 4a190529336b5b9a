package com.solletix.core.library.reactive.helpers.collection

/** A change to a collection a view model exposes. */
sealed class CollectionChangeEvent

object SomethingChangedEvent : CollectionChangeEvent()
