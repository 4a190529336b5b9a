/*
 * Holds an account's loyalty standing, its points and level, as Account.getLoyalty returns it.
 */
package com.solletix.core.jsonmodels;

public class Loyalty_ {

    private Integer points_balance;
    private String membership_level;

    public Integer getPoints_balance() {
        return points_balance;
    }

    public String getMembership_level() {
        return membership_level;
    }
}
