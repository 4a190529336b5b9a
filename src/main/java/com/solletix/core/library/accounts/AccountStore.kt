package com.solletix.core.library.accounts

import android.content.Context
import com.google.gson.Gson
import com.solletix.core.models.accounts.Account
import com.solletix.core.models.accounts.AccountInfo
import com.solletix.core.models.loyalty.LoyaltyInfo
import com.solletix.core.util.Optional
import rx.Observable
import rx.subjects.BehaviorSubject
import com.solletix.core.jsonmodels.Account as AccountJson

/**
 * The signed-in accounts with their tokens and the store's last answer about each, and which one is
 * in use; kept as JSON in shared preferences, so they are known offline and after a restart.
 */
class AccountStore internal constructor(context: Context) {
    private class Entry(val token: String, val account: AccountJson)
    private class Saved(val entries: List<Entry>, val effectiveId: String?)

    private val preferences = context.getSharedPreferences("accounts", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val saved = BehaviorSubject.create(
        preferences.getString(KEY, null)?.let { gson.fromJson(it, Saved::class.java) } ?: Saved(emptyList(), null))

    /** The account in use, or null for the guest. */
    internal val effectiveAccount: Observable<Account?> =
        saved.map { s -> s.effectiveId?.let { entry(s, it) }?.let { account(it.account) } }.distinctUntilChanged()

    /** The account's info as last loaded from the store, or empty when it is not signed in. */
    fun getAccountInfo(accountId: Account.AccountId): Observable<Optional<AccountInfo>> =
        saved.map { s -> Optional.ofNullable<AccountInfo>(entry(s, accountId.value)?.let { AccountInfo.AccountAdapter(it.account) }) }

    internal fun token(accountId: Account.AccountId): String? = entry(saved.value, accountId.value)?.token

    /** Keeps the signed-in account and puts it in use. */
    @Synchronized
    internal fun put(token: String, json: AccountJson): Account {
        save(Saved(saved.value.entries.filter { it.account.id != json.id } + Entry(token, json), json.id))
        return account(json)
    }

    /** Forgets the account, returning its token; the guest is in use if it was. */
    @Synchronized
    internal fun remove(accountId: Account.AccountId): String? {
        val s = saved.value
        val entry = entry(s, accountId.value) ?: return null
        save(Saved(s.entries - entry, s.effectiveId.takeIf { it != accountId.value }))
        return entry.token
    }

    private fun save(s: Saved) {
        preferences.edit().putString(KEY, gson.toJson(s)).apply()
        saved.onNext(s)
    }

    private fun entry(s: Saved, id: String) = s.entries.firstOrNull { it.account.id == id }

    private fun account(json: AccountJson) = Account(Account.AccountId(json.id), json.email, false, true,
        json.loyalty?.let { LoyaltyInfo(it.points_balance, it.membership_level) }, json.membership_barcode)

    private companion object {
        const val KEY = "accounts"
    }
}
