/*
 * Supplies the AppDispatcher returned by provideAppDispatcher on CommonHelpersModule.INSTANCE.
 * checkNotNullFromProvides throws if that method returns null. The factory has no inputs, so
 * create hands out one shared instance kept in a nested holder class.
 */
package com.melladex.commonHelpers.di;

import com.melladex.commonHelpers.utils.AppDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonHelpersModule_ProvideAppDispatcherFactory implements Factory<AppDispatcher> {
  @Override
  public AppDispatcher get() {
    return provideAppDispatcher();
  }

  public static CommonHelpersModule_ProvideAppDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppDispatcher provideAppDispatcher() {
    return Preconditions.checkNotNullFromProvides(CommonHelpersModule.INSTANCE.provideAppDispatcher());
  }

  private static final class InstanceHolder {
    private static final CommonHelpersModule_ProvideAppDispatcherFactory INSTANCE = new CommonHelpersModule_ProvideAppDispatcherFactory();
  }
}
