/*
 * Binds SignalingArrayList for Dagger as a non-singleton, so each get() call builds a new, empty
 * list with its own signals.
 */
package com.belleno.emea.and.signal.collection;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SignalingArrayList$$InjectAdapter extends Binding<SignalingArrayList> implements Provider<SignalingArrayList> {
  public SignalingArrayList$$InjectAdapter() {
    super("com.belleno.emea.and.signal.collection.SignalingArrayList<E>", "members/com.belleno.emea.and.signal.collection.SignalingArrayList", NOT_SINGLETON, SignalingArrayList.class);
  }

  @Override
  public SignalingArrayList get() {
    // The list's field initializers read the static factory, so static injection must have run
    // before this call.
    return new SignalingArrayList<>();
  }

}
