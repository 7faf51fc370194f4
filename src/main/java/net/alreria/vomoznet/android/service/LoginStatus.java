/*
 * Lists the login, sign-up, PIN and password states an activity can be in, plus UNKNOWN.
 */
package net.alreria.vomoznet.android.service;

/**
 * Activity Log in status.
 */

public enum LoginStatus {

    LOGGED_IN, LOGGED_OUT, SET_PIN, RESET_PASSWORD, CHOOSE_DONATION_CENTER, SIGN_UP_PASSWORD,
    CONFIRM_MOBILE_PHONE, SIGN_UP, CONFIRM_RESET_PIN_CODE, CHANGE_PIN, UNKNOWN
}
