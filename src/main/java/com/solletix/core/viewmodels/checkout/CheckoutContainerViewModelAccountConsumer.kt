/*
 * Serves as an RxJava consumer of Account values whose accept body performs no work.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.models.accounts.Account

import io.reactivex.rxjava3.functions.Consumer

internal object CheckoutContainerViewModelAccountConsumer : Consumer<Account> {
	override fun accept(account: Account?) {
	}
}
