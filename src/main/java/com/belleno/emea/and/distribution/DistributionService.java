/*
 * Provides the content-viewer variant of AuthenticationProvider as one shared singleton. It adds
 * no behaviour of its own and only forwards the settings service, connection factory and signal
 * factory to the superclass constructor.
 */
package com.belleno.emea.and.distribution;

import com.belleno.emea.and.auth.AuthenticationProvider;
import com.belleno.emea.and.configuration.SettingsService;
import com.belleno.emea.and.net.HttpUrlConnectionFactory;
import com.belleno.emea.and.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The authentication provider in content-viewer mode (no account id); ApplicationModule picks it.
 */
@Singleton
public class DistributionService extends AuthenticationProvider {
    @Inject
    public DistributionService(SettingsService settingsService, HttpUrlConnectionFactory connectionFactory,
                               SignalFactory signalFactory) {
        super(settingsService, connectionFactory, signalFactory);
    }
}
