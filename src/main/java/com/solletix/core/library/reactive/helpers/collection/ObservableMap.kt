package com.solletix.core.library.reactive.helpers.collection

/** The keyed cache a collection view model keeps its item view models in. */
class ObservableMap<K, V> : HashMap<K, V>()
