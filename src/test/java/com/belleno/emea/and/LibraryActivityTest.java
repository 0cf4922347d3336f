/*
 * Drives LibraryActivity under Robolectric against a stub server bound to the port of the shipped
 * settings. It checks folio listing and opening, cover previews cached on disk, the sign-in link
 * and dialog, the banner's JavaScript bridges for sign-in and subscription, and that a destroyed
 * activity's banner hears no model changes. setUp resets billing to unpaid, starts the server,
 * then builds the activity, so every test begins with the server up. The static helpers graph,
 * startServer and waitFor are shared with other test classes.
 */
package com.belleno.emea.and;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.emea.and.configuration.SettingsService;
import com.belleno.emea.and.folioview.FolioActivity;
import com.belleno.emea.and.library.api.AuthenticationApi;
import com.belleno.emea.and.library.api.LibraryModelApi;
import com.belleno.emea.and.library.model.LibraryModel;
import com.belleno.emea.and.library.preview.FolioPreviewProvider;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.vo.FolioDescriptor;
import com.belleno.emea.and.utils.ModificationKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.billing.BillingService;
import stubs.server.StubServer;

/** The library screen with the stub server running: folios, info texts, banner sign-in and subscription. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

    private StubServer _server;
    private ActivityController<LibraryActivity> _controller;
    private LibraryActivity _activity;

    /**
     * Returns the instance of the type from the running MainApplication's graph, the same graph
     * the activity uses.
     */
    public static <T> T graph(Class<T> type) {
        return MainApplication.getApplication().getApplicationGraph().get(type);
    }

    /** On the port of the shipped settings; waits while another run holds it. */
    public static StubServer startServer() throws InterruptedException {
        // The port comes from the fulfillment origin setting, so the stub answers where the app
        // sends its requests.
        int port = Uri.parse(graph(SettingsService.class).getString(SettingsService.FULFILLMENT_ORIGIN)).getPort();
        // Attempts run for i from 0 to 100 with a 300 ms sleep between them. That is 101 binds
        // over about 30 s before the last bind failure is rethrown.
        for (int i = 0; ; i++) {
            try {
                return StubServer.start(port, new File("src/test/resources/folios"));
            } catch (UncheckedIOException e) {
                if (i == 100) throw e;
                Thread.sleep(300);
            }
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 polls about 25 ms apart, roughly 5 s. Each poll idles the main looper so
        // callbacks posted from background work run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // One last idle and check, so a condition met during the final sleep still passes;
        // otherwise the assert fails the test.
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // Reset before the activity is built, so the billing stub starts unpaid whatever an
        // earlier test left behind.
        BillingService.setPaid(false);
        _server = startServer();
        // setup() takes the activity through creation to the resumed state before any test step
        // runs.
        _controller = Robolectric.buildActivity(LibraryActivity.class).setup();
        _activity = _controller.get();
    }

    @After
    public void tearDown() {
        _server.stop();
        BillingService.setPaid(false);
    }

    @Test
    public void showsTheLibrarysFoliosAndOpensAViewableOne() throws Exception {
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.id = "issue-1";
        descriptor.magazineTitle = "Spring Issue";
        Folio folio = new Folio(descriptor);
        ModificationKey key = new ModificationKey();
        // Added through the model with a fresh key; the list shows the folio once the library
        // handles the change.
        graph(LibraryModel.class).addFolios(key, Collections.singletonList(folio));
        waitFor(() -> find(_activity.getWindow().getDecorView(), "Spring Issue") != null);
        // find matches by prefix, so this text may begin a longer line.
        assertNotNull(find(_activity.getWindow().getDecorView(), "Already a subscriber?"));

        // Made viewable with the same key that added it, so the click below opens the folio.
        folio.setViewable(key, true);
        ((View) find(_activity.getWindow().getDecorView(), "Spring Issue").getParent()).performClick();
        // Robolectric records the started intent instead of launching it; the test reads its
        // target class and folio id extra.
        Intent started = shadowOf(_activity).getNextStartedActivity();
        assertEquals(FolioActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("issue-1", started.getStringExtra(FolioActivity.ARG_FOLIO_ID));
    }

    @Test
    public void aServedFoliosCoverShowsItsPreviewCachedOnDisk() throws Exception {
        // Sample Magazine is a folio served from the test resources, not one the test adds.
        waitFor(() -> find(_activity.getWindow().getDecorView(), "Sample Magazine") != null);
        File portrait = new File(_activity.getCacheDir(), "previews/sample/portrait.png");
        // Both orientations are cached as files under the cache dir, in a folder named after the
        // folio id.
        waitFor(() -> portrait.exists() && new File(portrait.getParent(), "landscape.png").exists());
        // The cover ImageView is the first child of the cell that holds the title.
        waitFor(() -> ((ImageView) ((ViewGroup) find(_activity.getWindow().getDecorView(), "Sample Magazine")
                .getParent()).getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void aFolioJoiningTheOnlyVisibleRowRenewsThePreviewCache() throws Exception {
        File portrait = new File(_activity.getCacheDir(), "previews/sample/portrait.png");
        waitFor(() -> new File(portrait.getParent(), "landscape.png").exists());
        Folio sample = graph(LibraryModel.class).getFolios().get("sample");
        // Waiting for the provider's preview first means the deletion below cannot race the first
        // cache write.
        waitFor(() -> graph(FolioPreviewProvider.class).getPreview(sample) != null);
        assertTrue(portrait.delete());
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.id = "issue-1";
        // A new folio changes the only visible row; the test then expects the deleted portrait
        // file to be written again.
        graph(LibraryModel.class).addFolios(new ModificationKey(), Collections.singletonList(new Folio(descriptor)));
        waitFor(portrait::exists);
    }

    @Test
    public void infoTextsSignInLinkOpensTheSignInDialog() {
        TextView text = _activity.findViewById(R.id.sign_in_textview);
        Spanned spanned = (Spanned) text.getText();
        // Clicks the first clickable span in the info text directly, since Robolectric does not
        // map touches to spans.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Sign in", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void bannerSignsInWithTheAcceptedCredentialsOnly() throws Exception {
        WebView banner = banner();
        // The bridge object the banner's page sees, fetched by its JavaScript path from the shadow
        // WebView.
        AuthenticationApi api = (AuthenticationApi) shadowOf(banner).getJavascriptInterface(AuthenticationApi.JAVASCRIPT_PATH);
        assertFalse(api.getIsAuthenticated());

        api.signIn();
        // A password the stub refuses: only a toast appears and the user stays signed out.
        signInWith("reader@example.com", "wrong");
        waitFor(() -> "Sign-in failed: wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(api.getIsAuthenticated());

        api.signIn();
        signInWith("reader@example.com", "secret");
        waitFor(api::getIsAuthenticated);
        // The signed-in state reaches the page as evaluated JavaScript carrying
        // isUserAuthenticated true.
        waitFor(() -> String.valueOf(shadowOf(banner).getLastEvaluatedJavascript())
                .contains("\"authenticationService\", {\"isUserAuthenticated\":true}"));
    }

    @Test
    public void subscribeIsUnpaidUntilTheBillingStandInIsSetPaid() {
        WebView banner = banner();
        LibraryModelApi api = (LibraryModelApi) shadowOf(banner).getJavascriptInterface(LibraryModelApi.JAVASCRIPT_PATH);
        api.subscribe();
        // While unpaid, the purchase leaves no active subscription and no JavaScript is sent to
        // the banner.
        buy();
        assertFalse(api.hasActiveSubscription());
        assertNull(shadowOf(banner).getLastEvaluatedJavascript());

        BillingService.setPaid(true);
        api.subscribe();
        buy();
        assertTrue(api.hasActiveSubscription());
        // Once paid, the receipt service's state is pushed to the page.
        assertTrue(shadowOf(banner).getLastEvaluatedJavascript().contains("\"receiptService\", {\"activeSubscription\":{}}"));
    }

    @Test
    public void aDestroyedLibrarysBannerHearsNoMoreChanges() {
        WebView banner = banner();
        // Destroyed before the model changes, so a banner still listening would have received
        // JavaScript after the idle.
        _controller.destroy();
        graph(LibraryModel.class).setCurrentlySubscribed(true);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(banner).getLastEvaluatedJavascript());
    }

    private WebView banner() {
        // The banner WebView is the first child of the container that holds library_info.
        return (WebView) ((ViewGroup) _activity.findViewById(R.id.library_info).getParent()).getChildAt(0);
    }

    private static void signInWith(String user, String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The form's first child takes the user and the second the password; the positive button
        // submits them.
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText(user);
        ((EditText) form.getChildAt(1)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void buy() {
        AlertDialog purchase = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(purchase.isShowing());
        // The purchase dialog is titled with the billing stub's store constant.
        assertEquals(BillingService.AMAZON, shadowOf(purchase).getTitle());
        purchase.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the purchase result posted to the main looper take effect before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private static TextView find(View view, String text) {
        // Depth-first in child order; the first TextView whose text starts with the prefix wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
