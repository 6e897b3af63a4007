/*
 * Supplies a SubscriptionMapper built from a StringProvider. get looks up the provider and hands
 * the value to provideSubscriptionMapper, which calls RepositoryModule.INSTANCE.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.commonHelpers.utils.StringProvider;
import com.melladex.elcanomovil.repositories.subscriptions.SubscriptionMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideSubscriptionMapperFactory implements Factory<SubscriptionMapper> {
  private final Provider<StringProvider> stringProvider;

  public RepositoryModule_ProvideSubscriptionMapperFactory(
      Provider<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public SubscriptionMapper get() {
    // The StringProvider is fetched on every call, and a fresh module call follows each time,
    // because nothing here caches the mapper.
    return provideSubscriptionMapper(stringProvider.get());
  }

  public static RepositoryModule_ProvideSubscriptionMapperFactory create(
      Provider<StringProvider> stringProvider) {
    return new RepositoryModule_ProvideSubscriptionMapperFactory(stringProvider);
  }

  public static SubscriptionMapper provideSubscriptionMapper(StringProvider stringProvider) {
    // A null from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideSubscriptionMapper(stringProvider));
  }
}
