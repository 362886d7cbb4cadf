/*
 * Holds the wallet balance surSum as a string, not a number.
 */
package com.ralbelio.ajj.data;

public class WalletBean {
    private String surSum;

    public String getSurSum() {
        return surSum;
    }
}
