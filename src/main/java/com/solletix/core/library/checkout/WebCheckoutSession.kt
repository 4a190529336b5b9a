package com.solletix.core.library.checkout

import com.solletix.core.models.accounts.Account
import okhttp3.Request

/** A checkout opened at the store for the web checkout: whose it is and the request for its page. */
open class WebCheckoutSession(val accountId: Account.AccountId, val request: Request)
