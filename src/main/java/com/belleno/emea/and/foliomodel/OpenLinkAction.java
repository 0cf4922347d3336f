/*
 * Immutable link action. FolioXmlReader builds it from a binding's uri and confirmation attribute,
 * and OpenLinkActionTask shows a dialog first when the flag is set.
 */
package com.belleno.emea.and.foliomodel;

import android.net.Uri;

/**
 * Opens a link: navto/goto links inside the folio, any other scheme in another app.
 */
public class OpenLinkAction {
    public final Uri uri;
    public final boolean requestNavigationConfirmation;

    public OpenLinkAction(Uri uri, boolean requestNavigationConfirmation) {
        this.uri = uri;
        this.requestNavigationConfirmation = requestNavigationConfirmation;
    }
}
