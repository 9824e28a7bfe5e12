/*
 * Stateless factory that the component runtime calls to build DefaultHeartBeatInfo; one shared
 * instance serves every registration.
 */
package com.google.firebase.n;

import android.content.Context;

import com.google.firebase.components.ComponentFactory;

final class DefaultHeartBeatInfoFactory implements ComponentFactory {
    /**
     * The private constructor leaves INSTANCE, returned by getInstance(), as the only instance,
     * and it holds no state between create() calls.
     */
    private static final DefaultHeartBeatInfoFactory INSTANCE = new DefaultHeartBeatInfoFactory();

    private DefaultHeartBeatInfoFactory() {
    }

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public Object create(com.google.firebase.components.ComponentContainer component) {
        // Builds DefaultHeartBeatInfo from the container's Context and the full set of registered HeartBeatConsumer instances.
        return new DefaultHeartBeatInfo((Context) component.get(Context.class), component.setOf(HeartBeatConsumer.class));
    }
}
