package com.belleno.emea.and.utils;

/**
 * A token passed first to the mutators of model objects: only a holder of a key (the object's own
 * one or an operation's) changes the model.
 */
public final class ModificationKey {
}
