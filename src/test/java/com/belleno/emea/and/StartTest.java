/*
 * Checks the program's start end to end and prints the visible view tree of each screen it opens.
 * The shared stub server is stopped in finally even when start fails. start builds the library
 * screen and waits until the model holds one folio per folder of the test folios directory. Only
 * then does it optionally open a folio folder named by a system property.
 */
package com.belleno.emea.and;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleno.emea.and.folioview.FolioActivity;
import com.belleno.emea.and.library.model.LibraryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubs.server.StubServer;

/**
 * The program's start under Robolectric, its host, with the stand-in server of stubs/ serving the
 * test folios: the launcher comes up from the manifest's application, lists the served folios and
 * its view tree is printed. With -Dfolio=DIR it then opens that folio folder in
 * FolioActivity, as an outside app does, and prints what that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsFromTheManifestApplication() throws Exception {
        // Robolectric builds the manifest's application class before the test runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        StubServer server = LibraryActivityTest.startServer();
        try {
            start();
        } finally {
            server.stop();
        }
    }

    private static void start() throws Exception {
        Activity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        LibraryModel libraryModel = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
        // the library update lists the served folios, one a folder
        int served = new File("src/test/resources/folios").listFiles(File::isDirectory).length;
        // Compares only the count. waitFor fails the test after about 5 s if the count never
        // matches.
        LibraryActivityTest.waitFor(() -> libraryModel.getFolios().size() == served);
        assertFalse(library.isFinishing());
        // The resumed library is recorded as MainApplication's current activity.
        assertSame(library, MainApplication.getCurrentActivity());
        print("Library screen", library);

        String folio = System.getProperty("folio");
        // An empty property is treated like an absent one, so the folio part is skipped.
        if (folio != null && !folio.isEmpty()) {
            Intent intent = new Intent(library, FolioActivity.class)
                    .putExtra("folio_dir", new File(folio).getAbsolutePath());
            Activity folioActivity = Robolectric.buildActivity(FolioActivity.class, intent).setup().get();
            // Idling runs posted work before the print, so the tree shows the loaded state or a
            // finished activity.
            ShadowLooper.idleMainLooper();
            print("Folio view of " + folio + (folioActivity.isFinishing() ? " (finished)" : ""), folioActivity);
        }
    }

    private static void print(String title, Activity activity) {
        StringBuilder out = new StringBuilder("== " + title + "\n");
        describe(activity.getWindow().getDecorView(), 0, out);
        System.out.print(out);
    }

    private static void describe(View view, int depth, StringBuilder out) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Two spaces of indent per depth level, then the view's simple class name.
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        // Text is appended only when it is non-empty, so empty labels print as the class name
        // alone.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(": ").append(((TextView) view).getText());
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }
}
