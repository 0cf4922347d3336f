/*
 * Lets Dagger provide AlertUtils as a singleton by calling its no-argument constructor.
 */
package com.belleno.emea.and.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class AlertUtils$$InjectAdapter extends Binding<AlertUtils> implements Provider<AlertUtils> {
  public AlertUtils$$InjectAdapter() {
    super("com.belleno.emea.and.utils.AlertUtils", "members/com.belleno.emea.and.utils.AlertUtils", IS_SINGLETON, AlertUtils.class);
  }

  @Override
  public AlertUtils get() {
    return new AlertUtils();
  }

}
