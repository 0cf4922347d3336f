/*
 * Gives SignalingArrayList its shared static SignalFactory: attach() asks the linker for the
 * factory binding, and inject() later stores the resolved factory into the static field.
 */
package com.belleno.emea.and.signal.collection;

import com.belleno.emea.and.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class SignalingArrayList$$StaticInjection extends StaticInjection {
  private Binding<SignalFactory> _signalFactory;

  public void attach(Linker linker) {
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.belleno.emea.and.signal.SignalFactory", SignalingArrayList.class);
  }

  public void inject() {
    // Must run before any SignalingArrayList is built, because its signal fields are created from
    // this factory.
    SignalingArrayList._signalFactory = _signalFactory.get();
  }
}
