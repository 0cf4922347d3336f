/*
 * Builds AuthenticationApiFactory instances for Dagger and injects their three fields: the
 * authentication provider, the JavaScript bridge utilities and the JSON utilities. attach looks up
 * a binding for each by fully qualified class name, getDependencies reports all three as
 * members-injection dependencies, and get constructs the factory and then runs injectMembers.
 * attach has to run first, as both get and injectMembers read the bindings it stores.
 */
package com.belleno.emea.and.library.api;

import com.belleno.emea.and.auth.AuthenticationProvider;
import com.belleno.emea.and.utils.JavascriptApiUtils;
import com.belleno.emea.and.utils.JsonUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AuthenticationApiFactory$$InjectAdapter extends Binding<AuthenticationApiFactory> implements Provider<AuthenticationApiFactory>, MembersInjector<AuthenticationApiFactory> {
  private Binding<AuthenticationProvider> _authenticationProvider;
  private Binding<JavascriptApiUtils> _javascriptUtils;
  private Binding<JsonUtils> _jsonUtils;

  public AuthenticationApiFactory$$InjectAdapter() {
    // The true flag marks this binding as a singleton, in line with @Singleton on
    // AuthenticationApiFactory.
    super("com.belleno.emea.and.library.api.AuthenticationApiFactory", "members/com.belleno.emea.and.library.api.AuthenticationApiFactory", true, AuthenticationApiFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("com.belleno.emea.and.auth.AuthenticationProvider", AuthenticationApiFactory.class);
    _javascriptUtils = (Binding<JavascriptApiUtils>) linker.requestBinding("com.belleno.emea.and.utils.JavascriptApiUtils", AuthenticationApiFactory.class);
    _jsonUtils = (Binding<JsonUtils>) linker.requestBinding("com.belleno.emea.and.utils.JsonUtils", AuthenticationApiFactory.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_authenticationProvider);
    injectMembersBindings.add(_javascriptUtils);
    injectMembersBindings.add(_jsonUtils);
  }

  @Override
  public AuthenticationApiFactory get() {
    AuthenticationApiFactory result = new AuthenticationApiFactory();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AuthenticationApiFactory object) {
    // Fields are assigned directly, so they must stay package-visible in AuthenticationApiFactory.
    object._authenticationProvider = _authenticationProvider.get();
    object._javascriptUtils = _javascriptUtils.get();
    object._jsonUtils = _jsonUtils.get();
  }

}
