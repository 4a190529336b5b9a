package com.solletix.core.library.accounts

import android.content.Context
import com.google.gson.Gson
import com.solletix.core.library.api.ApiService
import com.solletix.core.models.accounts.Account
import com.solletix.core.models.accounts.AccountInfo
import com.solletix.core.models.accounts.NativeCheckoutPreferenceData
import rx.Observable
import javax.inject.Inject
import javax.inject.Singleton

/** Signs accounts in and out at the store and tells which account is in use. */
@Singleton
class AccountManager @Inject constructor(context: Context, private val apiService: ApiService) {

    val store = AccountStore(context)

    /** The signed-in account in use (kept across launches, so known offline), else the guest; emits again on every change. */
    val lastUsedAccount: Observable<Account> = store.effectiveAccount.map { it ?: GUEST }

    fun effectiveAccount(): Observable<Account> = lastUsedAccount

    /** Signs in with the handle (e-mail) and password, loads the account and puts it in use. */
    fun login(handle: String, password: String): Observable<Account> =
        apiService.session.login(handle, password).flatMap { load(it.token) }

    /** Loads the account in use again from the store; the guest as it is. */
    fun refreshEffectiveAccount(): Observable<Account> = effectiveAccount().first().flatMap { account ->
        store.token(account.id)?.let { load(it) } ?: Observable.just(account)
    }

    /**
     * Forgets the account at once (the guest is in use if it was) and signs its token out at the
     * store without waiting for a subscriber; emits the account then in use.
     */
    fun logout(accountId: Account.AccountId): Observable<Account> {
        val token = store.remove(accountId)
        val result = (token?.let { apiService.session.logout(it) } ?: Observable.just(Unit))
            .flatMap { effectiveAccount().first() }
            .cache()
        result.subscribe({}, {})
        return result
    }

    /** Sends the account holder's changed details to the store and keeps its answer; nothing for the guest. */
    fun updateAccountInfo(accountInfo: AccountInfo.AccountAdapter): Observable<Account> = effectiveAccount().first().flatMap { account ->
        store.token(account.id)?.let { token -> apiService.session.updateAccount(token, accountInfo.account).map { store.put(token, it) } }
            ?: Observable.empty()
    }

    private val checkoutPreferences = context.getSharedPreferences("native_checkout", Context.MODE_PRIVATE)

    /** The account's choices in its last native checkout, null before its first. */
    fun getNativeCheckoutPreferences(accountId: Account.AccountId): NativeCheckoutPreferenceData? =
        checkoutPreferences.getString(accountId.value, null)?.let { Gson().fromJson(it, NativeCheckoutPreferenceData::class.java) }

    fun setNativeCheckoutPreferences(accountId: Account.AccountId, data: NativeCheckoutPreferenceData) =
        checkoutPreferences.edit().putString(accountId.value, Gson().toJson(data)).apply()

    private fun load(token: String): Observable<Account> = apiService.session.getAccount(token).map { store.put(token, it) }

    private companion object {
        val GUEST = Account(Account.AccountId("guest"), null, true, true, null, null)
    }
}
