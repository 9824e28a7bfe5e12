/*
 * Stateless factory that the component runtime calls when a UserAgentPublisher is requested;
 * DefaultUserAgentPublisher.component() registers it.
 */
package com.google.firebase.q;

final class DefaultUserAgentPublisherFactory implements com.google.firebase.components.ComponentFactory {
    /**
     * The private constructor leaves this as the single instance, handed out by getInstance() to
     * every registration.
     */
    private static final DefaultUserAgentPublisherFactory INSTANCE = new DefaultUserAgentPublisherFactory();

    private DefaultUserAgentPublisherFactory() {
    }

    public static com.google.firebase.components.ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public Object create(com.google.firebase.components.ComponentContainer component) {
        // Creates DefaultUserAgentPublisher from all registered LibraryVersion entries plus the GlobalLibraryVersionRegistrar instance from GlobalLibraryVersionRegistrar.getInstance().
        return new DefaultUserAgentPublisher(component.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }
}
