/*
 * Dagger Factory that yields the service held by a FirebaseServiceModule. get() calls the module's
 * provider on every request and throws a NullPointerException with the stated message if the
 * provider returns null. create wraps a module, and the static proxy calls the provider with no
 * null check.
 */
package com.solrania.messaging;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FirebaseServiceModule_ProvideFirebaseMessagingServiceFactory implements Factory<AppFirebaseMessagingService> {
  public final FirebaseServiceModule module;

  public FirebaseServiceModule_ProvideFirebaseMessagingServiceFactory(FirebaseServiceModule module) {
    this.module = module;
  }

  @Override
  public AppFirebaseMessagingService get() {
    return Preconditions.checkNotNull(module.provideFirebaseMessagingService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppFirebaseMessagingService> create(FirebaseServiceModule module) {
    return new FirebaseServiceModule_ProvideFirebaseMessagingServiceFactory(module);
  }

  /** Proxies {@link FirebaseServiceModule#provideFirebaseMessagingService()}. */
  public static AppFirebaseMessagingService proxyProvideFirebaseMessagingService(FirebaseServiceModule instance) {
    return instance.provideFirebaseMessagingService();
  }
}
