/*
 * Dagger factory for SessionEventBus, which needs no dependencies.
 */
package com.syvodex.syvodex.data.remote;

import dagger.internal.Factory;

public final class SessionEventBus_Factory implements Factory<SessionEventBus> {
  @Override
  public SessionEventBus get() {
    return newInstance();
  }

  public static SessionEventBus_Factory create() {
    // The factory holds no state, so one instance is shared, and the holder class creates it
    // lazily on first access; get still returns a new bus each time.
    return InstanceHolder.INSTANCE;
  }

  public static SessionEventBus newInstance() {
    return new SessionEventBus();
  }

  private static final class InstanceHolder {
    static final SessionEventBus_Factory INSTANCE = new SessionEventBus_Factory();
  }
}
