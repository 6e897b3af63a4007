package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config (not served): the settings builder the app calls. There is
 * no fetch here, so the interval is only kept.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {
        private long minimumFetchIntervalInSeconds;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }
    }
}
