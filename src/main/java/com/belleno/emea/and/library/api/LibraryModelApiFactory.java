/*
 * Singleton that holds the injected library model and utilities and pairs them with a caller's
 * activity and web view to build a LibraryModelApi. Each call returns a new instance that is
 * already subscribed to the model's changes and stays subscribed until its release method is
 * called.
 */
package com.belleno.emea.and.library.api;

import android.webkit.WebView;

import com.belleno.emea.and.LibraryActivity;
import com.belleno.emea.and.library.model.LibraryModel;
import com.belleno.emea.and.utils.JavascriptApiUtils;
import com.belleno.emea.and.utils.JsonUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LibraryModelApiFactory
{
    @Inject
    LibraryModel _libraryModel;

    @Inject
    JavascriptApiUtils _javascriptUtils;

    @Inject
    JsonUtils _jsonUtils;

    @Inject
    public LibraryModelApiFactory()
    {
    }


    public LibraryModelApi createLibraryModelApi(LibraryActivity libraryActivity, WebView webView)
    {
        return new LibraryModelApi(this._libraryModel,
                                   this._javascriptUtils,
                                   this._jsonUtils,
                                   libraryActivity,
                                   webView);
    }
}
