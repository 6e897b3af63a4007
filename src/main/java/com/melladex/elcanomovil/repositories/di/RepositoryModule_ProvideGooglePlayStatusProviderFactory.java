/*
 * Builds a GooglePlayVersionProvider from an Android Context. get() resolves the Context from the
 * injected Provider and hands it to RepositoryModule.INSTANCE. The factory holds only that
 * Provider and keeps no built instance.
 */
package com.melladex.elcanomovil.repositories.di;

import android.content.Context;

import com.melladex.elcanomovil.domain.providers.GooglePlayVersionProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideGooglePlayStatusProviderFactory implements Factory<GooglePlayVersionProvider> {
  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvideGooglePlayStatusProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GooglePlayVersionProvider get() {
    // The Context is looked up again on every call, so the module receives whatever the Context
    // provider returns at that moment.
    return provideGooglePlayStatusProvider(contextProvider.get());
  }

  public static RepositoryModule_ProvideGooglePlayStatusProviderFactory create(
      Provider<Context> contextProvider) {
    return new RepositoryModule_ProvideGooglePlayStatusProviderFactory(contextProvider);
  }

  public static GooglePlayVersionProvider provideGooglePlayStatusProvider(Context context) {
    // A null from the module throws here instead of being returned.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideGooglePlayStatusProvider(context));
  }
}
