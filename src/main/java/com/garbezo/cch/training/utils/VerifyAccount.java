package com.garbezo.cch.training.utils;

/**
 * Checks on what the user types as an account.
 */
public class VerifyAccount {

    /**
     * True when the text is one or more digits only.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
