package com.solletix.core.library.accounts

import android.content.Context
import com.google.gson.Gson
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.util.ProfileImageManager
import com.solletix.core.models.accounts.Account
import com.solletix.core.models.accounts.AccountInfo
import com.solletix.core.models.accounts.NativeCheckoutPreferenceData
import com.solletix.core.models.accounts.PasswordRecoveryResponse
import com.solletix.core.models.api.responses.AccountActivationResponse
import com.solletix.core.jsonmodels.Account as AccountJson
import rx.Observable
import javax.inject.Inject
import javax.inject.Singleton

/** Signs accounts in and out at the store and tells which account is in use. */
@Singleton
class AccountManager @Inject constructor(private val context: Context, private val apiService: ApiService) {

    val store = AccountStore(context)

    /** The signed-in account in use (kept across launches, so known offline), else the guest; emits again on every change. */
    val lastUsedAccount: Observable<Account> = store.effectiveAccount.map { it ?: GUEST }

    fun effectiveAccount(): Observable<Account> = lastUsedAccount

    /** Signs in with the handle (e-mail) and password, loads the account and puts it in use. */
    fun login(handle: String, password: String): Observable<Account> =
        apiService.session.login(handle, password).flatMap { load(it.token) }

    /** Creates an account at the store with these details and puts it in use, signed in. */
    fun create(email: String, password: String, firstName: String, lastName: String): Observable<Account> =
        apiService.session.createAccount(mapOf("email" to email, "password" to password, "first_name" to firstName, "last_name" to lastName))
            .flatMap { load(it.token) }

    /** Sets the password of the account that the activation link (handle and token) names. */
    fun activateAccount(handle: String, token: String, password: String): Observable<AccountActivationResponse> =
        apiService.session.activateAccount(handle, token, password)

    /** Asks the store to mail the handle's account a password reset, or where to reset it. */
    fun passwordRecovery(handle: String): Observable<PasswordRecoveryResponse> = apiService.session.passwordRecovery(handle)

    /** Saves the holder's details of the account in use; emits the account as the store then has it, nothing for the guest. */
    fun updateAccountInfo(info: AccountInfo): Observable<Account> = effectiveAccount().first().flatMap { account ->
        val token = store.token(account.id) ?: return@flatMap Observable.empty<Account>()
        val details = AccountJson().apply { first_name = info.firstName; last_name = info.lastName; address = info.address }
        apiService.session.updateAccount(token, details).map { store.put(token, it) }
    }

    fun getSsoLoginUrl(id: String): Observable<String> = apiService.session.getSsoLoginUrl(id)

    /** Loads the account in use again from the store; the guest as it is. */
    fun refreshEffectiveAccount(): Observable<Account> = effectiveAccount().first().flatMap { account ->
        store.token(account.id)?.let { load(it) } ?: Observable.just(account)
    }

    /**
     * Forgets the account at once (the guest is in use if it was) and signs its token out at the
     * store without waiting for a subscriber; the stored profile picture goes with it; emits the account then in use.
     */
    fun logout(accountId: Account.AccountId): Observable<Account> {
        val token = store.remove(accountId)
        ProfileImageManager(context).deleteProfileImage()
        val result = (token?.let { apiService.session.logout(it) } ?: Observable.just(Unit))
            .flatMap { effectiveAccount().first() }
            .cache()
        result.subscribe({}, {})
        return result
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
