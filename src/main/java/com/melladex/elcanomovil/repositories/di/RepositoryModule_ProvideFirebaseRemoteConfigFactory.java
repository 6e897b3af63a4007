/*
 * Supplies the FirebaseRemoteConfig created by RepositoryModule.INSTANCE through a factory with no
 * inputs and no state. create() always returns one shared factory object, and get() defers to the
 * static provide method.
 */
package com.melladex.elcanomovil.repositories.di;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideFirebaseRemoteConfigFactory implements Factory<FirebaseRemoteConfig> {
  @Override
  public FirebaseRemoteConfig get() {
    return provideFirebaseRemoteConfig();
  }

  public static RepositoryModule_ProvideFirebaseRemoteConfigFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseRemoteConfig provideFirebaseRemoteConfig() {
    // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
    // FirebaseRemoteConfig.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideFirebaseRemoteConfig());
  }

  private static final class InstanceHolder {
    private static final RepositoryModule_ProvideFirebaseRemoteConfigFactory INSTANCE = new RepositoryModule_ProvideFirebaseRemoteConfigFactory();
  }
}
