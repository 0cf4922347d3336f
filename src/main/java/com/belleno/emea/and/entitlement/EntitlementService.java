/*
 * Provides the account-based variant of AuthenticationProvider as one shared singleton. It adds no
 * behaviour and only forwards the settings service, connection factory and signal factory to the
 * superclass constructor.
 */
package com.belleno.emea.and.entitlement;

import com.belleno.emea.and.auth.AuthenticationProvider;
import com.belleno.emea.and.configuration.SettingsService;
import com.belleno.emea.and.net.HttpUrlConnectionFactory;
import com.belleno.emea.and.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The authentication provider when an account id is set; ApplicationModule picks it.
 */
@Singleton
public class EntitlementService extends AuthenticationProvider {
    @Inject
    public EntitlementService(SettingsService settingsService, HttpUrlConnectionFactory connectionFactory,
                              SignalFactory signalFactory) {
        super(settingsService, connectionFactory, signalFactory);
    }
}
