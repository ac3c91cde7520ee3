/*
 * Shared string keys for the token-sent preference flag and the registration-complete broadcast.
 */
package com.beldelio.gcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
