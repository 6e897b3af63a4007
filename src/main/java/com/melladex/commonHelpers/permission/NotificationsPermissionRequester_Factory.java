/*
 * Supplies NotificationsPermissionRequester objects through the no-argument constructor, creating
 * a new one on each get call. No providers are needed, so create always returns the single factory
 * kept in the nested holder class.
 */
package com.melladex.commonHelpers.permission;

import dagger.internal.Factory;

public final class NotificationsPermissionRequester_Factory implements Factory<NotificationsPermissionRequester> {
  @Override
  public NotificationsPermissionRequester get() {
    return newInstance();
  }

  public static NotificationsPermissionRequester_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NotificationsPermissionRequester newInstance() {
    return new NotificationsPermissionRequester();
  }

  private static final class InstanceHolder {
    private static final NotificationsPermissionRequester_Factory INSTANCE = new NotificationsPermissionRequester_Factory();
  }
}
