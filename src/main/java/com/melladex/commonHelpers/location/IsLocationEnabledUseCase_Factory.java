/*
 * Creates IsLocationEnabledUseCase objects from a Context taken from the injected provider, with
 * one new object per get call. create builds the factory around a provider, and newInstance builds
 * the use case directly from a Context already in hand.
 */
package com.melladex.commonHelpers.location;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IsLocationEnabledUseCase_Factory implements Factory<IsLocationEnabledUseCase> {
  private final Provider<Context> contextProvider;

  public IsLocationEnabledUseCase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public IsLocationEnabledUseCase get() {
    return newInstance(contextProvider.get());
  }

  public static IsLocationEnabledUseCase_Factory create(Provider<Context> contextProvider) {
    return new IsLocationEnabledUseCase_Factory(contextProvider);
  }

  public static IsLocationEnabledUseCase newInstance(Context context) {
    return new IsLocationEnabledUseCase(context);
  }
}
