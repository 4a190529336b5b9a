package com.solletix.core.models.accounts;

/** The store's answer to a password recovery: mail sent, or a page (url) where the password is reset. */
public class PasswordRecoveryResponse {
    public enum Type { SUCCESS, REDIRECT }

    public Type type;
    public String url;
}
