package com.solletix.core.library.checkout

import android.os.Parcel
import android.os.Parcelable
import com.solletix.core.models.accounts.Account

/** How a checkout ended, for the completion screen, and whose it was when known. */
class CheckoutCompletionReason @JvmOverloads constructor(@JvmField val type: Type, val accountId: Account.AccountId? = null) : Parcelable {
    enum class Type { COMPLETED_WITHOUT_PAYMENT, PAYMENT_SUCCEEDED, PAYMENT_FAILED, CANCELLED, EXTERNAL_PAYMENT }

    /** The order was placed (paid, nothing to pay, or paid elsewhere). */
    fun indicatesSuccess() = type == Type.COMPLETED_WITHOUT_PAYMENT || type == Type.PAYMENT_SUCCEEDED || type == Type.EXTERNAL_PAYMENT

    fun indicatesFailure() = !indicatesSuccess()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(accountId?.value)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CheckoutCompletionReason> {
        override fun createFromParcel(source: Parcel) = CheckoutCompletionReason(
            Type.valueOf(source.readString()!!),
            source.readString()?.let { Account.AccountId(it) }
        )

        override fun newArray(size: Int) = arrayOfNulls<CheckoutCompletionReason>(size)
    }
}
