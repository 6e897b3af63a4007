/*
 * Builds LocationStatusReceiver objects from two injected providers, one for a Context and one for
 * an AppDispatcher. get asks each provider for its value, context first and then dispatcher. It
 * passes both to newInstance, which calls the receiver's constructor with the arguments in that
 * order. create only wraps the two providers in a new factory.
 */
package com.melladex.commonHelpers.location;

import android.content.Context;

import com.melladex.commonHelpers.utils.AppDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationStatusReceiver_Factory implements Factory<LocationStatusReceiver> {
  private final Provider<Context> contextProvider;

  private final Provider<AppDispatcher> appDispatcherProvider;

  public LocationStatusReceiver_Factory(Provider<Context> contextProvider,
      Provider<AppDispatcher> appDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.appDispatcherProvider = appDispatcherProvider;
  }

  @Override
  public LocationStatusReceiver get() {
    // Nothing is cached here, so each call produces a new receiver, whatever the providers return.
    return newInstance(contextProvider.get(), appDispatcherProvider.get());
  }

  public static LocationStatusReceiver_Factory create(Provider<Context> contextProvider,
      Provider<AppDispatcher> appDispatcherProvider) {
    return new LocationStatusReceiver_Factory(contextProvider, appDispatcherProvider);
  }

  public static LocationStatusReceiver newInstance(Context context,
      AppDispatcher appDispatcher) {
    return new LocationStatusReceiver(context, appDispatcher);
  }
}
