/*
 * Wraps any Throwable in an ErrorUrlResult so an RxJava error becomes a UrlResult value.
 */
package com.solletix.core.viewmodels.accounts

import io.reactivex.rxjava3.functions.Function

internal object LoginUrlsErrorFunction : Function<Throwable, SocialLoginViewModel.UrlResult> {
    /**
     * The narrower return type is a legal override because ErrorUrlResult must be a UrlResult
     * subtype.
     */
    override fun apply(e: Throwable): SocialLoginViewModel.ErrorUrlResult {
        return SocialLoginViewModel.ErrorUrlResult(e)
    }
}
