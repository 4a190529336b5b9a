package com.solletix.core.activities

import androidx.appcompat.app.AppCompatActivity
import rx.Observable
import rx.subjects.BehaviorSubject

/** The app's activity; screens follow whether the cart is open over them. */
open class MainActivity : AppCompatActivity() {
    private val cartOpen = BehaviorSubject.create(false)

    val cartIsOpen: Observable<Boolean> = cartOpen.asObservable()
}
