/*
 * Singleton that keeps the injected provider and utilities and combines them with a caller's
 * activity and web view to create an AuthenticationApi. Each call returns a new instance that
 * stays subscribed to authentication changes until its release method is called.
 */
package com.belleno.emea.and.library.api;

import android.webkit.WebView;

import com.belleno.emea.and.LibraryActivity;
import com.belleno.emea.and.auth.AuthenticationProvider;
import com.belleno.emea.and.utils.JavascriptApiUtils;
import com.belleno.emea.and.utils.JsonUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthenticationApiFactory
{
    @Inject
    AuthenticationProvider _authenticationProvider;

    @Inject
    JavascriptApiUtils _javascriptUtils;

    @Inject
    JsonUtils _jsonUtils;


    @Inject
    public AuthenticationApiFactory()
    {
    }


    public AuthenticationApi createAuthenticationApi(LibraryActivity libraryActivity, WebView webView)
    {
        return new AuthenticationApi(this._authenticationProvider, this._javascriptUtils, this._jsonUtils, libraryActivity, webView);
    }
}
