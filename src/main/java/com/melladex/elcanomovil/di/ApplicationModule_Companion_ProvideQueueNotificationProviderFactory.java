/*
 * Supplies the QueueNotificationProvider returned by
 * ApplicationModule.Companion.provideQueueNotificationProvider. get and the static provide method
 * follow the same path, and checkNotNullFromProvides throws if the module returns null. The
 * factory takes no inputs, so create returns a single instance kept in a nested holder class.
 */
package com.melladex.elcanomovil.di;

import com.melladex.elcanomovil.notifications.QueueNotificationProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_Companion_ProvideQueueNotificationProviderFactory implements Factory<QueueNotificationProvider> {
  @Override
  public QueueNotificationProvider get() {
    return provideQueueNotificationProvider();
  }

  public static ApplicationModule_Companion_ProvideQueueNotificationProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static QueueNotificationProvider provideQueueNotificationProvider() {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.Companion.provideQueueNotificationProvider());
  }

  private static final class InstanceHolder {
    private static final ApplicationModule_Companion_ProvideQueueNotificationProviderFactory INSTANCE = new ApplicationModule_Companion_ProvideQueueNotificationProviderFactory();
  }
}
