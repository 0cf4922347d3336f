/*
 * Dagger binding that supplies HttpUrlConnectionFactory; with no dependencies to attach or inject,
 * get just calls the no-argument constructor.
 */
package com.belleno.emea.and.net;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class HttpUrlConnectionFactory$$InjectAdapter extends Binding<HttpUrlConnectionFactory> implements Provider<HttpUrlConnectionFactory> {

  public HttpUrlConnectionFactory$$InjectAdapter() {
    // The true argument marks this binding as singleton-scoped.
    super("com.belleno.emea.and.net.HttpUrlConnectionFactory", "members/com.belleno.emea.and.net.HttpUrlConnectionFactory", true, HttpUrlConnectionFactory.class);
  }

  @Override
  public HttpUrlConnectionFactory get() {
    return new HttpUrlConnectionFactory();
  }

}
