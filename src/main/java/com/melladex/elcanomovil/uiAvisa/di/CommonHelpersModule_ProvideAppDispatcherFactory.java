/*
 * Supplies the AppDispatcher from CommonHelpersModule to Dagger. Both get and the static
 * provideAppDispatcher call the module object, and a null result is rejected by
 * checkNotNullFromProvides.
 */
package com.melladex.elcanomovil.uiAvisa.di;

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

  /**
   * A single factory is built on the first call to create, because the nested class is initialised
   * only when it is first accessed.
   */
  private static final class InstanceHolder {
    private static final CommonHelpersModule_ProvideAppDispatcherFactory INSTANCE = new CommonHelpersModule_ProvideAppDispatcherFactory();
  }
}
