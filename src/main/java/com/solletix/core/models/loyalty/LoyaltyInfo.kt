package com.solletix.core.models.loyalty

/** The account's standing in the loyalty programme. */
data class LoyaltyInfo(val pointsBalance: Int?, val membershipLevel: String?)
