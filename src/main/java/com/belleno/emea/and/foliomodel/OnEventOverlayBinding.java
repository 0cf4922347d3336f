/*
 * The type is fixed at construction. The action is set afterwards and may stay null, in which case
 * OverlayBindingActionService skips the binding.
 */
package com.belleno.emea.and.foliomodel;

/**
 * Runs its action when the overlay's event of the given type occurs.
 */
public class OnEventOverlayBinding {
    public enum Type {
        CLICK
    }

    public final Type type;
    public OpenLinkAction action;

    public OnEventOverlayBinding(Type type) {
        this.type = type;
    }
}
