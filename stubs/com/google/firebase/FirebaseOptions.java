/*
 * Stand-in for Firebase's app options: the five values the game sets, and their builder.
 */
package com.google.firebase;

public final class FirebaseOptions {
    private final String apiKey, applicationId, databaseUrl, gcmSenderId, storageBucket;

    private FirebaseOptions(Builder b) {
        apiKey = b.apiKey;
        applicationId = b.applicationId;
        databaseUrl = b.databaseUrl;
        gcmSenderId = b.gcmSenderId;
        storageBucket = b.storageBucket;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public static final class Builder {
        private String apiKey, applicationId, databaseUrl, gcmSenderId, storageBucket;

        public Builder setApiKey(String v) { apiKey = v; return this; }

        public Builder setApplicationId(String v) { applicationId = v; return this; }

        public Builder setDatabaseUrl(String v) { databaseUrl = v; return this; }

        public Builder setGcmSenderId(String v) { gcmSenderId = v; return this; }

        public Builder setStorageBucket(String v) { storageBucket = v; return this; }

        public FirebaseOptions build() {
            // Only null is refused here; Firebase also refuses an empty application id.
            if (apiKey == null || applicationId == null) {
                throw new IllegalStateException("ApiKey and ApplicationId must be set");
            }
            return new FirebaseOptions(this);
        }
    }
}
