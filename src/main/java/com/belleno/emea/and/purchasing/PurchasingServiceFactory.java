/*
 * Chooses the billing service from the marketplace the settings report. Google Play and Amazon
 * each get a new BillingService for that store; any other marketplace gets null, which callers
 * must check.
 */
package com.belleno.emea.and.purchasing;

import com.belleno.emea.and.configuration.SettingsService;

import javax.inject.Inject;
import javax.inject.Singleton;

import stubs.billing.BillingService;

@Singleton
public class PurchasingServiceFactory {
    @Inject
    SettingsService _settingsService;

    @Inject
    public PurchasingServiceFactory() {
    }

    /**
     * The billing service of the app's marketplace, or null when it sells through none.
     */
    public BillingService createPurchasingService() {
        switch (_settingsService.getMarketplace()) {
            case GOOGLE:
                return new BillingService(BillingService.GOOGLE_PLAY);
            case AMAZON:
                return new BillingService(BillingService.AMAZON);
            default:
                return null;
        }
    }
}
