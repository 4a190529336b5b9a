package com.solletix.core.models.accounts

import com.solletix.core.models.loyalty.LoyaltyInfo

/** An account of the store, or the guest; signed in when valid and not the guest. */
data class Account(
    val id: AccountId,
    val handle: String?,
    val isGuest: Boolean,
    val isValid: Boolean,
    val loyalty: LoyaltyInfo?,
    val membershipBarcode: String?
) {
    data class AccountId(val value: String)
}
