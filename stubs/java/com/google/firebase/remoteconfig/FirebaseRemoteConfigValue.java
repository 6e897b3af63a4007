package com.google.firebase.remoteconfig;

/** Stand-in for Firebase Remote Config (not served): a value as the app reads it. */
public interface FirebaseRemoteConfigValue {

    String asString();
}
