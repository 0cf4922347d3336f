package com.belleno.emea.and.configuration;

import android.net.NetworkInfo;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.primitives.Floats;
import com.google.common.primitives.Ints;
import com.belleno.emea.and.foliomodel.TargetDimension;
import com.belleno.emea.and.library.model.Marketplace;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.utils.NetworkUtils;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Manages the reading and availability of app configuration settings.
 * <p/>
 * Settings are read from the local settings reader. Provided the device has a network
 * connection, endpoints will be populated from data received from the config service.
 * Without a network we use <strong>only</strong> the local values, and try again once the
 * network changes.
 */
@Singleton
public class SettingsService {

// ------------------------------ FIELDS ------------------------------

    public static final String ACCOUNT_ID = "AccountId";
    public static final String INTEGRATOR_ID = "IntegratorId";
    public static final String ENTITLEMENT_BANNER_AUTO_HIDE = "AutoHideEntitlementBanner";
    public static final String SCALE_UP_FOLIOS_MAXIMUM = "ScaleUpFoliosMaximum";
    public static final String CREATE_ACCOUNT_URL = "SignInUi/CreateAccountUrl";
    public static final String FORGOT_PASSWORD_URL = "SignInUi/ForgotPasswordUrl";
    public static final String PRIVACY_POLICY_URL = "PrivacyPolicyUrl";

    public static final String DIRECT_ENTITLEMENT_ENDPOINT = "Endpoints/DirectEntitlement";
    public static final String CONFIG_ORIGIN = "Endpoints/ConfigurationServiceOrigin";
    public static final String FULFILLMENT_ORIGIN = "Endpoints/FulfillmentOrigin";
    public static final String FULFILLMENT_EDGE = "Endpoints/FulfillmentEdge";
    public static final String ENTITLEMENT_ORIGIN = "Endpoints/EntitlementOrigin";

    public static final String ANALYTICS_ACCOUNT_ID = "Analytics/AccountId";
    public static final String ANALYTICS_PUBLICATION_ID = "Analytics/PublicationId";
    public static final String ANALYTICS_SHOW_OPTIN_DIALOG = "Analytics/ShowOptInDialog";
    public static final String ANALYTICS_SEGMENT_ID = "Analytics/SegmentId";

    public static final String AUTO_OPEN_FOLIO_AFTER_DOWNLOAD = "AutoOpenFolioAfterDownload";
    public static final String PROMPT_ON_UPDATED_FOLIOS = "PromptOnUpdatedFolios";

    public static final String TITLE_DISPLAY_PROPERTY = "TitleDisplayProperty";
    public static final String TITLE_FOLIO_NUMBER = "FolioNumber";
    public static final String TITLE_PUBLICATION_NAME = "PublicationName";
    public static final String MARKETPLACE = "Marketplace";
    public static final String AMAZON_DEFAULTSUB = "Marketplace/Amazon/DefaultSubscription";

    // These map setting keys to the endpoint names in the config service response.
    static Map<String,String> _endpointMap;
    static {
        // Keys read inside the refresher (CONFIG_ORIGIN, ACCOUNT_ID, INTEGRATOR_ID) must stay out
        // of this map, or getString would call the refresher again from within itself.
        _endpointMap = new HashMap<String, String>();
        _endpointMap.put(DIRECT_ENTITLEMENT_ENDPOINT, "external_signin");
    }

    static final String GOOGLEPLAY_TAG = "GooglePlay";
    static final String AMAZON_TAG = "Amazon";

    static final String SUPPORTED_RENDITIONS_TAG = "SupportedRenditions";

    private ConfigService _configService;
    private LocalSettingsReader _localSettingsReader;
    private BackgroundExecutor _backgroundExecutor;
    private NetworkUtils _networkUtils;

    private Map<String, Object> _settings;


// -------------------------- OTHER METHODS --------------------------

    @Inject
    public SettingsService(ConfigService configService,
                           LocalSettingsReader localSettingsReader,
                           BackgroundExecutor backgroundExecutor,
                           NetworkUtils networkUtils) {

        _configService = configService;
        _localSettingsReader = localSettingsReader;
        _backgroundExecutor = backgroundExecutor;
        _networkUtils = networkUtils;

        // The local values are loaded first, so every getter has a value before any config service
        // result arrives; the refresher later overwrites only the keys in _endpointMap.
        _settings = _localSettingsReader.getSettings();
        // When online, the fetch runs on the background executor. When offline, the handler waits
        // for a network change and stays registered until a fetch succeeds.
        if (_networkUtils.isOnline()) {
            _backgroundExecutor.execute(_endpointSettingsRefresher);
        } else {
            _networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);
        }
    }

    /**
     * Gets a string value (without error handling) from the settings dictionary.
     */
    public String getString(final String key) {

        // we can also populate this setting from Adobe's config service
        if (!_configService.hasRetrievedEndpoints()) {
            // Only keys in _endpointMap trigger a fetch, and it runs synchronously on the caller's
            // thread, so it can block.
            if (_endpointMap.containsKey(key) && _networkUtils.isOnline()) {
                _endpointSettingsRefresher.run();
            }
        }
        // Returns null for a missing key. A stored value that is not a String, such as
        // SupportedRenditions, throws ClassCastException.
        return (String) _settings.get(key);
    }

    /**
     * Gets an integer value (without error handling) from the settings dictionary.
     */
    public Integer getInteger(final String key) {

        Integer i = null;
        String svalue = getString(key);
        if (svalue != null) {
            // tryParse returns null instead of throwing, so "12" gives 12 while "1.5" or an
            // out-of-range value gives null.
            i = Ints.tryParse(svalue);
        }
        return i;
    }

    /**
     * Gets a float value (without error handling) from the settings dictionary.
     */
    public Float getFloat(final String key) {

        Float value = null;
        String svalue = getString(key);
        if (svalue != null) {
            // An unparseable string gives null rather than an exception.
            value = Floats.tryParse(svalue);
        }
        return value;
    }

    /**
     * Gets a boolean value (without error handling) from the settings dictionary.
     */
    public Boolean getBoolean(final String key) {

        Boolean value = null;
        String svalue = getString(key);
        if (svalue != null) {
            // The match ignores case, so "TRUE" gives true, while any other text such as "yes" or
            // "1" gives null.
            if ("true".equalsIgnoreCase(svalue)) {
                value = true;
            } else if ("false".equalsIgnoreCase(svalue)) {
                value = false;
            }
        }
        return value;
    }

    /** Returns the marketplace for this app. */
    public Marketplace getMarketplace() {
        try {
            // A missing setting throws NullPointerException on equals(), which the catch turns
            // into NONE. The tag comparison is case-sensitive.
            return getString(MARKETPLACE).equals(GOOGLEPLAY_TAG)
                    ? Marketplace.GOOGLE
                    : getString(MARKETPLACE).equals(AMAZON_TAG)
                    ? Marketplace.AMAZON
                    : Marketplace.NONE;
        } catch(Throwable throwable) {
            return Marketplace.NONE;
        }
    }


    /** Returns the device's supported renditions. */
    public Collection<TargetDimension> getSupportedRenditions() {
        // The value is stored as a collection, not a string, so read it here and not through
        // getString.
        return (Collection<TargetDimension>) _settings.get(SUPPORTED_RENDITIONS_TAG);
    }

    /** Returns the device's supported renditions as a comma-delimited server string. */
    public String getSupportedRenditionsAsServerString() {
        Collection<TargetDimension> renditions = getSupportedRenditions();
        // Both a missing and an empty collection give null, not "". Each element is joined by its
        // toString.
        return renditions != null && renditions.size() > 0
                  ? Joiner.on(",").join(renditions)
                  : null;
    }

    /** Whether no account id is configured, making this a plain viewer. */
    public boolean isAdobeContentViewer() {
        // A null or empty account id both count as a viewer.
        return Strings.isNullOrEmpty(getString(SettingsService.ACCOUNT_ID));
    }


    /**
     * Runnable that attempts to grab the endpoints from the config service.
     * If the endpoints are already found we will not request them again.
     */
    private Runnable _endpointSettingsRefresher = new Runnable() {
        @Override
        public synchronized void run() {
            if (!_configService.hasRetrievedEndpoints()) {
                ConfigService.ViewerRoleResponse response =
                    _configService.getViewerRoleEndpoints(
                            getString(CONFIG_ORIGIN),
                            getString(ACCOUNT_ID),
                            getString(INTEGRATOR_ID),
                            null);
                // Success is judged by the service's own flag, not by the response object.
                if (_configService.hasRetrievedEndpoints()) {
                    // Copy each mapped endpoint from the response into the settings dictionary.
                    for (Map.Entry<String,String> endpoint : _endpointMap.entrySet()) {
                        _settings.put(endpoint.getKey(), response.endpoints.get(endpoint.getValue()));
                    }
                    // After a successful fetch, further network changes no longer trigger one.
                    _networkUtils.getNetworkChangedSignal().remove(_networkChangeHandler);
                }
            }
        }
    };

    /** on network change we need to see if we have an internet connection and then update our settings. */
    private Signal.Handler<NetworkInfo> _networkChangeHandler = new Signal.Handler<NetworkInfo>() {
        @Override
        public void onDispatch(NetworkInfo info) {
            // Network changes that leave the device offline are ignored.
            if (_networkUtils.isOnline()) {
                _backgroundExecutor.execute(_endpointSettingsRefresher);
            }
        }
    };
}
