/*
 * Members-injection binding that fills the gesture-detector field of
 * JavascriptEventToViewerGesture: attach resolves the detector binding through the linker,
 * getDependencies reports it as a members dependency, and injectMembers copies its current
 * instance into the target.
 */
package com.belleno.emea.and.content.overlays.web;

import com.belleno.emea.and.folioview.gesture.FolioViewGestureDetector;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link JavascriptEventToViewerGesture}'s members.
 * <p/>
 * Note: This class was generated using Dagger's annotation processor and is a
 * private API. It should not be referenced by application code.
 */
public final class JavascriptEventToViewerGesture$$InjectAdapter extends Binding<JavascriptEventToViewerGesture> implements MembersInjector<JavascriptEventToViewerGesture> {
    private Binding<FolioViewGestureDetector> _centralGestureDetector;

    public JavascriptEventToViewerGesture$$InjectAdapter() {
        // A null provide key plus a members key registers this binding for members-only injection,
        // not as a singleton, with the target class as requester.
        super(null, "members/com.belleno.emea.and.content.overlays.web.JavascriptEventToViewerGesture", false, JavascriptEventToViewerGesture.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        _centralGestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding("com.belleno.emea.and.folioview.gesture.FolioViewGestureDetector", JavascriptEventToViewerGesture.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_centralGestureDetector);
    }

    @Override
    public void injectMembers(JavascriptEventToViewerGesture object) {
        // attach must have run first, since this binding stays null until the linker supplies it.
        object._centralGestureDetector = _centralGestureDetector.get();
    }
}
