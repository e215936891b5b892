/*
 * Stand-in for Google sign-in. The service can't be reached here: it signs in the account of its
 * own setting (system property google.accountId) with a fresh id token.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

import java.util.UUID;

public class GoogleSignIn {
    public static final String ACCOUNT_ID = System.getProperty("google.accountId", "110200300400");

    public static Account signIn(Activity activity) {
        return new Account(ACCOUNT_ID, UUID.randomUUID().toString());
    }

    public static class Account {
        private final String id;
        private final String idToken;

        Account(String id, String idToken) {
            this.id = id;
            this.idToken = idToken;
        }

        public String getId() {
            return id;
        }

        public String getIdToken() {
            return idToken;
        }
    }
}
