/*
 * Creates PreviewCachingStrategyFactory instances for Dagger and fills their FolioPreviewProvider
 * field. attach asks the Linker for the provider binding by its class-name key, getDependencies
 * lists it as a members-injection dependency, and get builds the factory with its no-argument
 * constructor and then calls injectMembers. attach must run before get or injectMembers, since
 * both read the binding it stores.
 */
package com.belleno.emea.and.library;

import com.belleno.emea.and.library.preview.FolioPreviewProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PreviewCachingStrategyFactory$$InjectAdapter extends Binding<PreviewCachingStrategyFactory> implements Provider<PreviewCachingStrategyFactory>, MembersInjector<PreviewCachingStrategyFactory> {
  private Binding<FolioPreviewProvider> _folioPreviewProvider;

  public PreviewCachingStrategyFactory$$InjectAdapter() {
    // The true flag marks this a singleton binding, matching @Singleton on the factory.
    super("com.belleno.emea.and.library.PreviewCachingStrategyFactory", "members/com.belleno.emea.and.library.PreviewCachingStrategyFactory", true, PreviewCachingStrategyFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    _folioPreviewProvider = (Binding<FolioPreviewProvider>) linker.requestBinding("com.belleno.emea.and.library.preview.FolioPreviewProvider", PreviewCachingStrategyFactory.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_folioPreviewProvider);
  }

  @Override
  public PreviewCachingStrategyFactory get() {
    PreviewCachingStrategyFactory result = new PreviewCachingStrategyFactory();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PreviewCachingStrategyFactory object) {
    object._folioPreviewProvider = _folioPreviewProvider.get();
  }

}
