/*
 * Exposes sign-in state to JavaScript in a WebView and pushes changes back to the page. Script
 * calls getIsAuthenticated and signIn through the JavascriptInterface methods. The constructor
 * subscribes a handler to the provider's authentication-changed signal, and each dispatch sends an
 * isUserAuthenticated update under the authenticationService path. release removes that handler
 * and is meant to be called once the activity and web view are gone.
 */
package com.belleno.emea.and.library.api;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belleno.emea.and.LibraryActivity;
import com.belleno.emea.and.auth.AuthenticationProvider;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.utils.JavascriptApiUtils;
import com.belleno.emea.and.utils.JsonUtils;

import org.json.JSONObject;

public class AuthenticationApi
{
    /**
     * Path name under which bridge updates are sent to the page.
     */
    public static final String JAVASCRIPT_PATH = "authenticationService";

    private AuthenticationProvider _authenticationProvider;
    private JavascriptApiUtils _javascriptUtils;
    private JsonUtils _jsonUtils;
    private LibraryActivity _libraryActivity;
    private WebView _webView;

    AuthenticationApi(AuthenticationProvider authProvider,
                      JavascriptApiUtils javascriptUtils,
                      JsonUtils jsonUtils,
                      LibraryActivity libraryActivity,
                      WebView webView)
    {
        this._authenticationProvider = authProvider;
        this._javascriptUtils = javascriptUtils;
        this._jsonUtils = jsonUtils;
        this._libraryActivity = libraryActivity;
        this._webView = webView;

        // _authenticationChangedHandler is a field initializer, which runs before the constructor
        // body, so it is already set when added here.
        this._authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);
    }


    @JavascriptInterface
    public boolean getIsAuthenticated()
    {
        DpsLog.d(DpsLogCategory.WEBVIEW, "inbound JSI: getIsAuthenticated()");
        return this._authenticationProvider.isAuthenticated();
    }

    @JavascriptInterface
    public void signIn()
    {
        // JavascriptInterface calls arrive on a WebView background thread, so the activity call
        // below is posted to the UI thread.
        DpsLog.d(DpsLogCategory.WEBVIEW, "inbound JSI: signIn()");
        // don't do anything if we're already signed in
        if (!this._authenticationProvider.isAuthenticated())
        {
            // show authentication
            this._libraryActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    _libraryActivity.showAuthentication();
                }
            });
        }
    }

    /**
     * Stops the updates, once the activity and its web view are gone.
     */
    public void release()
    {
        this._authenticationProvider.getAuthenticationChangedSignal().remove(_authenticationChangedHandler);
    }

    /**
     * Forwards the new authentication state to the page as the isUserAuthenticated value, built
     * with createJsonObject.
     */
    private Signal.Handler<Boolean> _authenticationChangedHandler = new Signal.Handler<Boolean>()
    {
        @Override
        public void onDispatch(Boolean isAuthenticated)
        {
            JSONObject dataObject = _jsonUtils.createJsonObject("isUserAuthenticated", isAuthenticated);
            _javascriptUtils.sendBridgeUpdate(_webView, JAVASCRIPT_PATH, dataObject);
        }
    };


}
