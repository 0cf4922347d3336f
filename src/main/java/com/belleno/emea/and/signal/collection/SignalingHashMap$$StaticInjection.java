/*
 * Fills SignalingHashMap's static SignalFactory: attach() requests the factory binding from the
 * linker, and inject() assigns the resolved factory to the static field.
 */
package com.belleno.emea.and.signal.collection;

import com.belleno.emea.and.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class SignalingHashMap$$StaticInjection extends StaticInjection {
  private Binding<SignalFactory> _signalFactory;

  public void attach(Linker linker) {
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.belleno.emea.and.signal.SignalFactory", SignalingHashMap.class);
  }

  public void inject() {
    // Must run before the first SignalingHashMap is constructed, because its field initializers
    // use this factory.
    SignalingHashMap._signalFactory = _signalFactory.get();
  }
}
