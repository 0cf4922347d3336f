/*
 * Builds LibraryModelApiFactory instances for Dagger and injects the library model, the JavaScript
 * bridge utilities and the JSON utilities. attach requests each binding from the Linker by
 * class-name key, getDependencies adds all three to the members-injection set, and get calls the
 * no-argument constructor and then injectMembers. attach must come before get or injectMembers,
 * which read the bindings it stores.
 */
package com.belleno.emea.and.library.api;

import com.belleno.emea.and.library.model.LibraryModel;
import com.belleno.emea.and.utils.JavascriptApiUtils;
import com.belleno.emea.and.utils.JsonUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LibraryModelApiFactory$$InjectAdapter extends Binding<LibraryModelApiFactory> implements Provider<LibraryModelApiFactory>, MembersInjector<LibraryModelApiFactory> {
  private Binding<LibraryModel> _libraryModel;
  private Binding<JavascriptApiUtils> _javascriptUtils;
  private Binding<JsonUtils> _jsonUtils;

  public LibraryModelApiFactory$$InjectAdapter() {
    // The true flag makes this a singleton binding, matching @Singleton on the factory.
    super("com.belleno.emea.and.library.api.LibraryModelApiFactory", "members/com.belleno.emea.and.library.api.LibraryModelApiFactory", true, LibraryModelApiFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("com.belleno.emea.and.library.model.LibraryModel", LibraryModelApiFactory.class);
    _javascriptUtils = (Binding<JavascriptApiUtils>) linker.requestBinding("com.belleno.emea.and.utils.JavascriptApiUtils", LibraryModelApiFactory.class);
    _jsonUtils = (Binding<JsonUtils>) linker.requestBinding("com.belleno.emea.and.utils.JsonUtils", LibraryModelApiFactory.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_javascriptUtils);
    injectMembersBindings.add(_jsonUtils);
  }

  @Override
  public LibraryModelApiFactory get() {
    LibraryModelApiFactory result = new LibraryModelApiFactory();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LibraryModelApiFactory object) {
    // Direct field assignment needs the factory's injected fields to stay package-visible.
    object._libraryModel = _libraryModel.get();
    object._javascriptUtils = _javascriptUtils.get();
    object._jsonUtils = _jsonUtils.get();
  }

}
