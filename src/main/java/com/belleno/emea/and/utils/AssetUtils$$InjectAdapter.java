/*
 * Lets Dagger build AssetUtils as a singleton. attach() requests the Context binding,
 * getDependencies() reports it, and get() passes the resolved Context to the constructor.
 */
package com.belleno.emea.and.utils;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AssetUtils$$InjectAdapter extends Binding<AssetUtils> implements Provider<AssetUtils> {
  private Binding<Context> context;

  public AssetUtils$$InjectAdapter() {
    super("com.belleno.emea.and.utils.AssetUtils", "members/com.belleno.emea.and.utils.AssetUtils", IS_SINGLETON, AssetUtils.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", AssetUtils.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The Context is the only dependency, so the linker resolves it before get() is called.
    getBindings.add(context);
  }

  @Override
  public AssetUtils get() {
    return new AssetUtils(context.get());
  }

}
