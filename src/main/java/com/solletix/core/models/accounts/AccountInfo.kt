/*
 * Account holder details as an interface, with an adapter that reads them from the store's account
 * JSON. The country comes from the address's country_id, so it is null when the account has no
 * address.
 */
package com.solletix.core.models.accounts

import com.solletix.core.jsonmodels.Address

/** The account holder's details. */
interface AccountInfo {
    val firstName: String?
    val lastName: String?
    val email: String?
    val country: String?
    val address: Address?

    /** The store's account JSON read as account info. */
    class AccountAdapter(val account: com.solletix.core.jsonmodels.Account) : AccountInfo {
        override val firstName get() = account.first_name
        override val lastName get() = account.last_name
        override val email get() = account.email
        override val country get() = account.address?.country_id
        override val address: Address? get() = account.address
    }
}
