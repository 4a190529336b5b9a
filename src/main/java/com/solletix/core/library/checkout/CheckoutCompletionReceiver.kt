package com.solletix.core.library.checkout

import android.net.Uri
import com.solletix.core.library.deeplinks.DeeplinkUri
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** Hands the outcome a payment page reports through the app's completion link to the checkout waiting for it. */
object CheckoutCompletionReceiver {
    private val reasons = PublishSubject.create<CheckoutCompletionReason>()

    fun reasons(): Observable<CheckoutCompletionReason> = reasons

    fun receive(uri: Uri) {
        (DeeplinkUri.parse(uri) as? DeeplinkUri.CheckoutCompletion)?.let { reasons.onNext(CheckoutCompletionReason(it.reasonType)) }
    }
}
