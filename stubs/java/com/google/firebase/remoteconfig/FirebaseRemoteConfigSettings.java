package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config (not served): the settings builder the app calls. There is
 * no fetch here, so the interval has nothing to pace.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
