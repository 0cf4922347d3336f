/*
 * Lets Dagger build ActivityLifecycleService as a singleton. attach() resolves the MainApplication
 * and SignalFactory bindings, getDependencies() reports both to the linker, and get() passes them
 * to the constructor.
 */
package com.belleno.emea.and.utils;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ActivityLifecycleService$$InjectAdapter extends Binding<ActivityLifecycleService> implements Provider<ActivityLifecycleService> {
  private Binding<MainApplication> app;
  private Binding<SignalFactory> signalFactory;

  public ActivityLifecycleService$$InjectAdapter() {
    // IS_SINGLETON makes Dagger reuse one instance, so the lifecycle listener is registered once.
    super("com.belleno.emea.and.utils.ActivityLifecycleService", "members/com.belleno.emea.and.utils.ActivityLifecycleService", IS_SINGLETON, ActivityLifecycleService.class);
  }

  @Override
  public void attach(Linker linker) {
    app = (Binding<MainApplication>) linker.requestBinding("com.belleno.emea.and.MainApplication", ActivityLifecycleService.class);
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.belleno.emea.and.signal.SignalFactory", ActivityLifecycleService.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(app);
    getBindings.add(signalFactory);
  }

  @Override
  public ActivityLifecycleService get() {
    // Building the service registers its lifecycle listener with the application, so this call has
    // that side effect.
    return new ActivityLifecycleService(app.get(), signalFactory.get());
  }

}
