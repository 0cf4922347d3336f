/*
 * Checks SettingsService: the values read from the shipped local settings file, and the sign-in
 * endpoint filled in from the stub's configuration service when online. It also checks a fetch
 * that waits until connectivity returns, and a parse error for a malformed rendition. Two tests
 * start the shared stub server and stop it in finally.
 */
package com.belleno.emea.and.configuration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belleno.emea.and.LibraryActivityTest;
import com.belleno.emea.and.configuration.exceptions.ConfigParserException;
import com.belleno.emea.and.library.model.Marketplace;
import com.belleno.emea.and.net.HttpUrlConnectionFactory;
import com.belleno.emea.and.utils.NetworkUtils;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsServiceTest {

    /**
     * The value the stub's configuration service gives for the direct entitlement endpoint.
     */
    private static final String SIGN_IN_URL = "http://127.0.0.1:18765/signin";

    private static SettingsService settings() {
        return LibraryActivityTest.graph(SettingsService.class);
    }

    @Test
    public void readsTheShippedSettingsFile() {
        SettingsService settings = settings();
        assertEquals("demo-account", settings.getString(SettingsService.ACCOUNT_ID));
        // The same key read as Integer and as float gives 2 both ways, so the getters convert one
        // stored value.
        assertEquals(Integer.valueOf(2), settings.getInteger(SettingsService.SCALE_UP_FOLIOS_MAXIMUM));
        assertEquals(2f, settings.getFloat(SettingsService.SCALE_UP_FOLIOS_MAXIMUM), 0f);
        assertEquals(Boolean.FALSE, settings.getBoolean(SettingsService.ENTITLEMENT_BANNER_AUTO_HIDE));
        assertEquals(Marketplace.AMAZON, settings.getMarketplace());
        // Renditions come back as WIDTHxHEIGHT pairs joined by commas.
        assertEquals("1024x768,768x1024", settings.getSupportedRenditionsAsServerString());
        // A key the file leaves unset reads as null.
        assertNull(settings.getString(SettingsService.PRIVACY_POLICY_URL));
    }

    @Test
    public void onlineFillsTheSignInEndpointFromTheConfigurationService() throws Exception {
        StubServer server = LibraryActivityTest.startServer();
        try {
            // Asserted right after startServer with no wait, on the graph's shared instance.
            assertEquals(SIGN_IN_URL, settings().getString(SettingsService.DIRECT_ENTITLEMENT_ENDPOINT));
            ConfigService config = new ConfigService(new HttpUrlConnectionFactory());
            // An unknown account gets null from the config service, and the service does not count
            // that as retrieved endpoints.
            assertNull(config.getViewerRoleEndpoints("http://127.0.0.1:18765/config/", "nobody", null, null));
            assertFalse(config.hasRetrievedEndpoints());
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineFetchesAfterAConnectivityChange() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // Robolectric reports a disconnected network, so the new service starts without the
        // endpoint.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        StubServer server = LibraryActivityTest.startServer();
        try {
            ConfigService config = new ConfigService(new HttpUrlConnectionFactory());
            // A fresh SettingsService rather than the graph's, so its state begins offline. It
            // shares the graph's executor and network utility.
            SettingsService settings = new SettingsService(config, new LocalSettingsReader(app),
                    LibraryActivityTest.graph(BackgroundExecutor.class), LibraryActivityTest.graph(NetworkUtils.class));
            assertNull(settings.getString(SettingsService.DIRECT_ENTITLEMENT_ENDPOINT));

            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // Changing the shadow network info alone is not broadcast, so the test sends the
            // connectivity broadcast itself.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The test waits on the config service; the settings read afterwards then returns the
            // fetched endpoint.
            LibraryActivityTest.waitFor(config::hasRetrievedEndpoints);
            assertEquals(SIGN_IN_URL, settings.getString(SettingsService.DIRECT_ENTITLEMENT_ENDPOINT));
        } finally {
            server.stop();
        }
    }

    @Test(expected = ConfigParserException.class)
    public void aBadRenditionIsAParseError() throws Exception {
        // The second rendition, wide, is not in the WIDTHxHEIGHT form of the first, so read must
        // throw.
        LocalSettingsReader.read(new ByteArrayInputStream("SupportedRenditions=1024x768,wide".getBytes()),
                new HashMap<String, Object>());
    }
}
