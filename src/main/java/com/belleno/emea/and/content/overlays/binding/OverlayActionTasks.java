/*
 * Carries out an overlay's OpenLinkAction. The task gets its collaborators from the application
 * graph and, if asked to, lets the user confirm first. It then routes navto and goto links to the
 * NavigationController and every other scheme to the ExternalIntentHandler with analytics.
 */
package com.belleno.emea.and.content.overlays.binding;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.R;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.foliomodel.OpenLinkAction;
import com.belleno.emea.and.foliomodel.parser.OverlayType;
import com.belleno.emea.and.folioview.controller.NavigationController;
import com.belleno.emea.and.utils.AlertUtils;
import com.belleno.emea.and.utils.ExternalIntentHandler;

import javax.inject.Inject;

/**
 * The tasks that carry out overlay binding actions.
 */
public class OverlayActionTasks {

  /**
   * Opens a link: navto/goto links through the NavigationController, any other scheme in another
   * app. When the action asks for confirmation, a dialog asks first. Runs on the UI thread.
   */
  public static class OpenLinkActionTask implements Runnable {

    @Inject
    NavigationController _navigationController;
    @Inject
    ExternalIntentHandler _externalIntentHandler;
    @Inject
    AlertUtils _alertUtils;

    private final String _overlayId;
    private final OpenLinkAction _action;

    public OpenLinkActionTask(String overlayId, OpenLinkAction action) {
      // Injection comes first, so run() finds the three injected fields set; the application graph
      // must already exist when a task is built.
      MainApplication.getApplication().getApplicationGraph().inject(this);
      _overlayId = overlayId;
      _action = action;
    }

    @Override
    public void run() {
      // A null builder opens the link straight away. The builder is null when no confirmation was
      // asked, or when createAlertBuilder returned none.
      AlertDialog.Builder builder = _action.requestNavigationConfirmation ? _alertUtils.createAlertBuilder() : null;
      if (builder == null) {
        open();
        return;
      }
      // The dialog shows the full uri. Cancel has no listener, so it only closes the dialog and
      // nothing opens.
      builder.setMessage(_action.uri.toString()).setNegativeButton(android.R.string.cancel, null)
          .setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              open();
            }
          }).show();
    }

    private void open() {
      Uri uri = _action.uri;
      if ("navto".equalsIgnoreCase(uri.getScheme())) {
        _navigationController.handleNavToUri(uri);
      } else if ("goto".equalsIgnoreCase(uri.getScheme())) {
        _navigationController.handleGoToUri(uri);
      } else if (!_externalIntentHandler.handleUriWithAnalytics(uri, _overlayId, OverlayType.HYPERLINK)) {
        DpsLog.e(DpsLogCategory.FOLIO_VIEW, "No available activity for %s", uri);
      }
    }
  }
}
