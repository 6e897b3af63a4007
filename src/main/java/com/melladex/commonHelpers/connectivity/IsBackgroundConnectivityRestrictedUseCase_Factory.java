/*
 * Builds IsBackgroundConnectivityRestrictedUseCase objects for Dagger. Each get call asks the
 * injected provider for a ConnectivityManager and passes it to the use case constructor. create
 * wraps a provider in a new factory. newInstance builds the use case straight from a
 * ConnectivityManager the caller already holds.
 */
package com.melladex.commonHelpers.connectivity;

import android.net.ConnectivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IsBackgroundConnectivityRestrictedUseCase_Factory implements Factory<IsBackgroundConnectivityRestrictedUseCase> {
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public IsBackgroundConnectivityRestrictedUseCase_Factory(
      Provider<ConnectivityManager> connectivityManagerProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public IsBackgroundConnectivityRestrictedUseCase get() {
    // Nothing is cached here, so each call produces a new use case object.
    return newInstance(connectivityManagerProvider.get());
  }

  public static IsBackgroundConnectivityRestrictedUseCase_Factory create(
      Provider<ConnectivityManager> connectivityManagerProvider) {
    return new IsBackgroundConnectivityRestrictedUseCase_Factory(connectivityManagerProvider);
  }

  public static IsBackgroundConnectivityRestrictedUseCase newInstance(
      ConnectivityManager connectivityManager) {
    return new IsBackgroundConnectivityRestrictedUseCase(connectivityManager);
  }
}
