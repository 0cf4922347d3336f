/*
 * Dagger binding for PdfManager: attach looks up bindings for its background executor and signal
 * factory, and get builds a PdfManager with the no-argument constructor, then assigns both fields
 * through injectMembers. attach must run before get or injectMembers, since the two binding fields
 * are null until then.
 */
package com.belleno.emea.and.pdf;

import com.belleno.emea.and.signal.SignalFactory;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PdfManager$$InjectAdapter extends Binding<PdfManager> implements Provider<PdfManager>, MembersInjector<PdfManager> {
  private Binding<BackgroundExecutor> _backgroundExecutor;
  private Binding<SignalFactory> _signalFactory;

  public PdfManager$$InjectAdapter() {
    super("com.belleno.emea.and.pdf.PdfManager", "members/com.belleno.emea.and.pdf.PdfManager", true, PdfManager.class);
  }

  @Override
  public void attach(Linker linker) {
    _backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("com.belleno.emea.and.utils.concurrent.BackgroundExecutor", PdfManager.class);
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.belleno.emea.and.signal.SignalFactory", PdfManager.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are field dependencies, so they go into the members set; the get set stays empty
    // because the constructor takes no arguments.
    injectMembersBindings.add(_backgroundExecutor);
    injectMembersBindings.add(_signalFactory);
  }

  @Override
  public PdfManager get() {
    PdfManager result = new PdfManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PdfManager object) {
    // Each value comes from its own binding, so its scope is whatever that binding provides.
    object._backgroundExecutor = _backgroundExecutor.get();
    object._signalFactory = _signalFactory.get();
  }

}
