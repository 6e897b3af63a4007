/*
 * Supplies a new PermissionHelper from its no-argument constructor on each get call. create
 * returns one shared factory instance kept in a nested holder class.
 */
package com.melladex.commonHelpers.permission;

import dagger.internal.Factory;

public final class PermissionHelper_Factory implements Factory<PermissionHelper> {
  @Override
  public PermissionHelper get() {
    return newInstance();
  }

  public static PermissionHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PermissionHelper newInstance() {
    return new PermissionHelper();
  }

  private static final class InstanceHolder {
    private static final PermissionHelper_Factory INSTANCE = new PermissionHelper_Factory();
  }
}
