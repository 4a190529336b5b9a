package com.solletix.core.models.api.responses;

/**
 * The store's answer to an account activation. type: 0 activated, 1 the link's token expired, 2 the
 * store does not implement activation, -1 unknown.
 */
public class AccountActivationResponse {
    public int type;
}
