/*
 * Dagger module that supplies the single AppFirebaseMessagingService instance given to its
 * constructor wherever that type is injected.
 */
package com.solrania.messaging;

import dagger.Module;
import dagger.Provides;

@Module
public class FirebaseServiceModule {
    public AppFirebaseMessagingService messagingService;

    public FirebaseServiceModule(AppFirebaseMessagingService messagingService) {
        this.messagingService = messagingService;
    }

    @Provides
    public AppFirebaseMessagingService provideFirebaseMessagingService() {
        return messagingService;
    }
}
