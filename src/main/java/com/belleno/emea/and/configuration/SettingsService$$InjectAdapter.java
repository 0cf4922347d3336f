/*
 * Dagger 1 binding that builds the singleton SettingsService. attach looks up the four constructor
 * dependencies by key, getDependencies reports them to the graph, and get passes their current
 * values to the constructor. attach must run before get, because the binding fields stay null
 * until it does.
 */
package com.belleno.emea.and.configuration;

import com.belleno.emea.and.utils.NetworkUtils;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger 1.x Adapter for {@link com.belleno.emea.and.configuration.SettingsService }.
 */
public final class SettingsService$$InjectAdapter extends Binding<SettingsService> implements Provider<SettingsService> {
    private Binding<ConfigService> configService;
    private Binding<LocalSettingsReader> localSettingsReader;
    private Binding<BackgroundExecutor> backgroundExecutor;
    private Binding<NetworkUtils> networkUtils;

    public SettingsService$$InjectAdapter() {
        // The true flag marks the binding as a singleton, so the object graph caches the first
        // instance that get returns.
        super("com.belleno.emea.and.configuration.SettingsService", "members/com.belleno.emea.and.configuration.SettingsService", true, SettingsService.class);
    }

    @Override public void attach(Linker linker) {
        // Keys are fully qualified class names; passing SettingsService.class records which type
        // needs each binding.
        configService = (Binding<ConfigService>) linker.requestBinding("com.belleno.emea.and.configuration.ConfigService", SettingsService.class);
        localSettingsReader = (Binding<LocalSettingsReader>) linker.requestBinding("com.belleno.emea.and.configuration.LocalSettingsReader", SettingsService.class);
        backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("com.belleno.emea.and.utils.concurrent.BackgroundExecutor", SettingsService.class);
        networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.belleno.emea.and.utils.NetworkUtils", SettingsService.class);
    }

    /**
     * Only constructor dependencies are reported, so injectMembersBindings is left empty.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(configService);
        getBindings.add(localSettingsReader);
        getBindings.add(backgroundExecutor);
        getBindings.add(networkUtils);
    }

    @Override public SettingsService get() {
        // Argument order must match the SettingsService constructor, whose body reads settings and
        // may start a background refresh.
        return new SettingsService(configService.get(), localSettingsReader.get(), backgroundExecutor.get(), networkUtils.get());
    }

}
