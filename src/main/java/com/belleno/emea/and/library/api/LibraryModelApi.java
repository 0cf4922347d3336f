/*
 * Gives page JavaScript in a WebView access to subscription state and the subscribe flow, and
 * pushes subscription changes back. subscribe and hasActiveSubscription are called from script.
 * The constructor adds a handler to the library model's changed signal, and that handler sends an
 * activeSubscription update under the receiptService path only when isCurrentlySubscribed is among
 * the changed properties. release removes the handler once the activity and web view are gone.
 */
package com.belleno.emea.and.library.api;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belleno.emea.and.LibraryActivity;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.library.model.LibraryModel;
import com.belleno.emea.and.model.PropertyChange;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.utils.JavascriptApiUtils;
import com.belleno.emea.and.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class LibraryModelApi
{
    public static final String JAVASCRIPT_PATH = "receiptService";

    private LibraryModel _libraryModel;
    private JavascriptApiUtils _javascriptUtils;
    private JsonUtils _jsonUtils;
    private LibraryActivity _libraryActivity;
    private WebView _webView;

    LibraryModelApi(LibraryModel libraryModel,
                    JavascriptApiUtils javascriptUtils,
                    JsonUtils jsonUtils,
                    LibraryActivity libraryActivity,
                    WebView webView)
    {
        this._libraryModel = libraryModel;
        this._javascriptUtils = javascriptUtils;
        this._jsonUtils = jsonUtils;
        this._libraryActivity = libraryActivity;
        this._webView = webView;

        // Field initializers run before the constructor body, so the handler is already set when
        // it is added here.
        this._libraryModel.getChangedSignal().add(this._libraryModelChangedHandler);
    }


    @JavascriptInterface
    public void subscribe()
    {
        DpsLog.d(DpsLogCategory.WEBVIEW, "calling subscribe!!");
        // Called whatever the current subscription state is; nothing checks hasActiveSubscription
        // first.
        this._libraryActivity.showSubscription();
    }

    @JavascriptInterface
    public boolean hasActiveSubscription()
    {
        DpsLog.d(DpsLogCategory.WEBVIEW, "calling JSI getActiveSubscription()");

        return this._libraryModel.isCurrentlySubscribed();
    }

    /**
     * Stops the updates, once the activity and its web view are gone.
     */
    public void release()
    {
        this._libraryModel.getChangedSignal().remove(this._libraryModelChangedHandler);
    }


    private Signal.Handler<List<PropertyChange<LibraryModel>>> _libraryModelChangedHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>()
    {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> changes)
        {

            // Other property changes in the same batch are ignored, and several
            // isCurrentlySubscribed entries still send only one update.
            boolean isSubscribedPropertyChanged = false;
            // determine whether the isCurrentlySubscribed property changed
            for (PropertyChange<LibraryModel> propertyChange : changes)
            {
                if ("isCurrentlySubscribed".equals(propertyChange.getPropertyName()))
                {
                    isSubscribedPropertyChanged = true;
                }
            }

            // The state sent is read from the model at dispatch time, not from the change entry.
            if (isSubscribedPropertyChanged)
            {
                JSONObject dataObject = null;
                // we are subscribed if and only if _libraryModel.isCurrentlySubscribed() returns true
                if (_libraryModel.isCurrentlySubscribed())
                {
                    // we need the return value to not be null, but the javascript doesn't care about
                    // the value, just existence, so this can be anything that is non-null.
                    dataObject = new JSONObject();
                }

                // For example, when subscribed this sends an empty object as the
                // activeSubscription value; when not subscribed, null is passed to
                // createJsonObject as that value.
                JSONObject bridgeObject = _jsonUtils.createJsonObject("activeSubscription", dataObject);
                _javascriptUtils.sendBridgeUpdate(_webView, JAVASCRIPT_PATH, bridgeObject);
            }
        }
    };

}
