// Stand-in for the marketplace billing service (outside code: the store's in-app purchase library).
// It shows a plain purchase dialog and answers unpaid; only a test's own call to setPaid(true)
// makes it answer paid.
package stubs.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class BillingService {
    public static final String GOOGLE_PLAY = "GooglePlay";
    public static final String AMAZON = "Amazon";

    public interface PurchaseListener {
        void onPurchaseFinished(String sku, boolean paid);
    }

    private static volatile boolean _paid = false;

    /** For tests only. */
    public static void setPaid(boolean paid) {
        _paid = paid;
    }

    private final String _store;

    public BillingService(String store) {
        _store = store;
    }

    /** Shows the purchase of a subscription; the listener hears the answer when it is closed. */
    public void purchaseSubscription(Activity activity, final String sku, final PurchaseListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(_store)
                .setMessage("Subscribe: " + sku)
                .setPositiveButton("Buy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPurchaseFinished(sku, _paid);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPurchaseFinished(sku, false);
                    }
                })
                .show();
    }
}
