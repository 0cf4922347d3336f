/*
 * Keeps the signed-in flag and a signal that announces changes to it. signIn performs a blocking
 * form POST and, when the credentials are accepted, sets the flag and dispatches the signal. The
 * flag only ever moves from false to true in this class; nothing here signs out. The constructor
 * is protected so that concrete subclasses supply the settings, connection factory and signal
 * factory.
 */
package com.belleno.emea.and.auth;

import com.google.common.base.Charsets;
import com.belleno.emea.and.configuration.SettingsService;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.net.HttpUrlConnectionFactory;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.signal.SignalFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Whether the reader is signed in, and the sign-in that changes it. The sign-in posts the
 * credentials form-encoded ("user", "password") to the sign-in endpoint
 * (SettingsService.DIRECT_ENTITLEMENT_ENDPOINT); HTTP 200 means they were accepted.
 */
public abstract class AuthenticationProvider {

    private final SettingsService _settingsService;
    private final HttpUrlConnectionFactory _connectionFactory;
    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;
    /**
     * Volatile because signIn writes it on a background thread while isAuthenticated may be read
     * from the UI thread.
     */
    private volatile boolean _isAuthenticated = false;

    protected AuthenticationProvider(SettingsService settingsService,
                                     HttpUrlConnectionFactory connectionFactory,
                                     SignalFactory signalFactory) {
        _settingsService = settingsService;
        _connectionFactory = connectionFactory;
        _authenticationChangedSignal = signalFactory.createSignal();
    }

    public boolean isAuthenticated() {
        return _isAuthenticated;
    }

    /** Dispatches the new state, on the thread that changed it. */
    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }

    /**
     * Blocks on the network, so call it off the UI thread. Refused credentials or a failure leave
     * the state as it was.
     *
     * @return whether the credentials were accepted
     */
    public boolean signIn(String user, String password) {
        String url = _settingsService.getString(SettingsService.DIRECT_ENTITLEMENT_ENDPOINT);
        // A missing endpoint setting and a factory that returns no connection both end in the same
        // log line and a false result, with the state unchanged.
        HttpURLConnection connection = url != null ? _connectionFactory.createConnection(url) : null;
        if (connection == null) {
            DpsLog.e(DpsLogCategory.DISTRIBUTION, "No sign-in endpoint");
            return false;
        }
        boolean accepted = false;
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream body = connection.getOutputStream();
            // Each value is URL-encoded so that '&' or '=' inside a password cannot split the
            // form. For example, the password "a&b" is sent as "a%26b".
            body.write(("user=" + URLEncoder.encode(user, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(Charsets.UTF_8));
            body.close();
            // Any status other than 200 counts as refused, including other success codes such as
            // 204.
            accepted = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.DISTRIBUTION, e, "Sign-in failed");
        } finally {
            // Runs on the failure path too, so the connection is released whatever happened.
            connection.disconnect();
        }
        // The signal fires only on a real transition, so a second accepted sign-in returns true
        // without signalling again. The dispatch runs on the caller's thread, which is the
        // executor thread when called from LibraryActivity.
        if (accepted && !_isAuthenticated) {
            _isAuthenticated = true;
            _authenticationChangedSignal.dispatch(true);
        }
        return accepted;
    }
}
