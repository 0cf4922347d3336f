/*
 * Members-injection binding that supplies the navigation, analytics and external-intent fields of
 * WebOverlayJavascriptInterface. attach looks up one binding per dependency by key,
 * getDependencies lists all three as members dependencies, and injectMembers copies each resolved
 * instance into the matching package-visible field.
 */
package com.belleno.emea.and.content.overlays.web;

import com.belleno.emea.and.analytics.TrackerService;
import com.belleno.emea.and.folioview.controller.NavigationController;
import com.belleno.emea.and.utils.ExternalIntentHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link WebOverlayJavascriptInterface}'s members.
 * <p/>
 * Note: This class was generated using Dagger's annotation processor and is a
 * private API. It should not be referenced by application code.
 */
public final class WebOverlayJavascriptInterface$$InjectAdapter extends Binding<WebOverlayJavascriptInterface> implements MembersInjector<WebOverlayJavascriptInterface> {
    private Binding<NavigationController> _navigationController;
    private Binding<TrackerService> _trackerService;
    private Binding<ExternalIntentHandler> _externalIntentHandler;

    public WebOverlayJavascriptInterface$$InjectAdapter() {
        // A null provide key means this adapter only injects the members of an existing instance,
        // and it is not a singleton.
        super(null, "members/com.belleno.emea.and.content.overlays.web.WebOverlayJavascriptInterface", false, WebOverlayJavascriptInterface.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Each key is the fully qualified type name, so the linker must hold a binding registered
        // under exactly that string.
        _navigationController = (Binding<NavigationController>) linker.requestBinding("com.belleno.emea.and.folioview.controller.NavigationController", WebOverlayJavascriptInterface.class);
        _trackerService = (Binding<TrackerService>) linker.requestBinding("com.belleno.emea.and.analytics.TrackerService", WebOverlayJavascriptInterface.class);
        _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("com.belleno.emea.and.utils.ExternalIntentHandler", WebOverlayJavascriptInterface.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only the members set is filled, because none of these dependencies is needed to
        // construct the object.
        injectMembersBindings.add(_navigationController);
        injectMembersBindings.add(_trackerService);
        injectMembersBindings.add(_externalIntentHandler);
    }

    @Override
    public void injectMembers(WebOverlayJavascriptInterface object) {
        // These reads use the bindings resolved in attach, so attach must run before any
        // injection.
        object._navigationController = _navigationController.get();
        object._trackerService = _trackerService.get();
        object._externalIntentHandler = _externalIntentHandler.get();
    }
}
