/*
 * Describes one error the store reports on submitted data: a code, the field it concerns, a
 * message and a suggestion. Account and Native_checkout each carry a list of them.
 */
package com.solletix.core.jsonmodels;

import com.google.gson.annotations.SerializedName;

public class Server_validation_error {

    private Code code;
    private String field;
    private String message;
    private String suggestion;

    public Code getCode() {
        return code;
    }

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }

    public String getSuggestion() {
        return suggestion;
    }

    /**
     * Maps general and invalid to constants; toString gives the JSON string back.
     */
    public enum Code {
        @SerializedName("general") GENERAL("general"),
        @SerializedName("invalid") INVALID("invalid");

        private final String value;

        Code(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
