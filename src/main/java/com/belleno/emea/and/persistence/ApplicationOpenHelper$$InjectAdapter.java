/*
 * Dagger binding for ApplicationOpenHelper: get passes the bound Context to the constructor, then
 * injectMembers sets the upgrade helper field and delegates to the supertype binding for any
 * members declared by OrmLiteSqliteOpenHelper.
 */
package com.belleno.emea.and.persistence;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ApplicationOpenHelper$$InjectAdapter extends Binding<ApplicationOpenHelper> implements Provider<ApplicationOpenHelper>, MembersInjector<ApplicationOpenHelper> {
  private Binding<Context> parameter_context;
  private Binding<UpgradeHelper> field__upgradeHelper;
  private Binding<OrmLiteSqliteOpenHelper> supertype;

  public ApplicationOpenHelper$$InjectAdapter() {
    super("com.belleno.emea.and.persistence.ApplicationOpenHelper", "members/com.belleno.emea.and.persistence.ApplicationOpenHelper", true, ApplicationOpenHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    parameter_context = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationOpenHelper.class);
    field__upgradeHelper = (Binding<UpgradeHelper>) linker.requestBinding("com.belleno.emea.and.persistence.UpgradeHelper", ApplicationOpenHelper.class);
    // The members/ key asks only for member injection of the parent class; passing false for
    // mustHaveInjections and true for library lets that parent declare no injections at all.
    supertype = (Binding<OrmLiteSqliteOpenHelper>) linker.requestBinding("members/com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper", ApplicationOpenHelper.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The Context goes in the get set because the constructor consumes it; the field and supertype
    // bindings are needed only for member injection.
    getBindings.add(parameter_context);
    injectMembersBindings.add(field__upgradeHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ApplicationOpenHelper get() {
    ApplicationOpenHelper result = new ApplicationOpenHelper(parameter_context.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ApplicationOpenHelper object) {
    object._upgradeHelper = field__upgradeHelper.get();
    supertype.injectMembers(object);
  }

}
