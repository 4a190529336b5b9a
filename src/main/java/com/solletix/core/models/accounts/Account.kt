package com.solletix.core.models.accounts

import com.solletix.core.models.loyalty.LoyaltyInfo

/** An account of the store, or the guest; signed in when valid and not the guest. Open for RealmAccount, so equal by value by hand. */
open class Account(
    val id: AccountId,
    val handle: String?,
    val isGuest: Boolean,
    val isValid: Boolean,
    val loyalty: LoyaltyInfo?,
    val membershipBarcode: String?
) {
    data class AccountId(val value: String)

    private fun values() = listOf(id, handle, isGuest, isValid, loyalty, membershipBarcode)
    override fun equals(other: Any?) = other is Account && values() == other.values()
    override fun hashCode() = values().hashCode()
}
