/*
 * Creates a new SystemWrapper on every get call. The factory needs no inputs, so create hands back
 * one shared instance from a holder class.
 */
package com.melladex.commonHelpers.utils;

import dagger.internal.Factory;

public final class SystemWrapper_Factory implements Factory<SystemWrapper> {
  @Override
  public SystemWrapper get() {
    return newInstance();
  }

  public static SystemWrapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SystemWrapper newInstance() {
    return new SystemWrapper();
  }

  private static final class InstanceHolder {
    private static final SystemWrapper_Factory INSTANCE = new SystemWrapper_Factory();
  }
}
