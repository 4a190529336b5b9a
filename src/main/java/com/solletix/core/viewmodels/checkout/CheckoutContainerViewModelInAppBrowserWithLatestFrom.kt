/*
 * Combines an in-app browser view model with a checkout session into a single-item stream holding
 * a new default WebViewClient. Neither argument affects the result, and each call creates a new
 * client.
 */
package com.solletix.core.viewmodels.checkout

import android.webkit.WebViewClient

import com.solletix.core.library.checkout.NativeCheckoutSessionInterface
import com.solletix.core.viewmodels.InAppBrowserViewModel

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

class CheckoutContainerViewModelInAppBrowserWithLatestFrom : BiFunction<InAppBrowserViewModel, NativeCheckoutSessionInterface, Observable<WebViewClient>> {
    override fun apply(model: InAppBrowserViewModel, session: NativeCheckoutSessionInterface): Observable<WebViewClient> = Observable.just(WebViewClient())
}
