/*
 * Supplies folio cover bitmaps from an in-memory map, backed by PNG files in the cache directory
 * that are downloaded on demand. setFoliosToCacheInMemory trims the map to the given folios and,
 * on the executor, loads each missing one in the current high-priority orientation, dispatching
 * the loaded signal per bitmap; getPreview only reads the map. setFoliosToCacheOnDisk prunes the
 * folders of other folios and downloads both orientations. Both paths go through fetch, which
 * reuses a file already on disk and otherwise downloads it to a temporary file and renames it into
 * place.
 */
package com.belleno.emea.and.library.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.common.io.ByteStreams;
import com.belleno.emea.and.configuration.SettingsService;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.Orientation;
import com.belleno.emea.and.net.HttpUrlConnectionFactory;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.signal.SignalFactory;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Cover previews of library folios. Previews come from the fulfillment service
 * (&lt;FulfillmentOrigin&gt;preview/&lt;folioId&gt;/portrait|landscape) and are kept on disk
 * (&lt;cacheDir&gt;/previews/&lt;folioId&gt;/&lt;orientation&gt;.png) and, in the high-priority
 * orientation, in memory, each for the folios last named for it. Loading runs in the background.
 */
@Singleton
public class FolioPreviewProvider {

    private final Context _context;
    private final SettingsService _settingsService;
    private final HttpUrlConnectionFactory _connectionFactory;
    private final BackgroundExecutor _executor;
    private final SignalFactory.SignalImpl<Folio> _previewLoadedSignal;
    /**
     * Keyed by folio id with one bitmap per folio, in whichever orientation was high priority when
     * it loaded; a later orientation change does not reload entries already present.
     */
    private final Map<String, Bitmap> _memoryCache = new HashMap<String, Bitmap>();
    /**
     * Volatile because setters and the scheduling methods may run on different threads; each
     * scheduling call copies it once.
     */
    private volatile Orientation _highPriorityOrientation = Orientation.PORTRAIT;

    @Inject
    public FolioPreviewProvider(Context context, SettingsService settingsService,
                                HttpUrlConnectionFactory connectionFactory, BackgroundExecutor executor,
                                SignalFactory signalFactory) {
        _context = context;
        _settingsService = settingsService;
        _connectionFactory = connectionFactory;
        _executor = executor;
        _previewLoadedSignal = signalFactory.createSignal();
    }

    /**
     * Affects only work scheduled afterwards, because each set call captures the orientation when
     * it schedules its background run.
     */
    public void setHighPriorityPrefetchingOrientation(Orientation orientation) {
        _highPriorityOrientation = orientation;
    }

    /** The folio's preview when it is in memory, else null. */
    public Bitmap getPreview(Folio folio) {
        synchronized (_memoryCache) {
            return _memoryCache.get(folio.getId());
        }
    }

    /** Dispatches a folio, on a background thread, when its preview has come into memory. */
    public Signal<Folio> getPreviewLoadedSignal() {
        return _previewLoadedSignal;
    }

    public void setFoliosToCacheInMemory(List<Folio> folios) {
        final Set<String> ids = idsOf(folios);
        final List<Folio> missing = new ArrayList<Folio>();
        synchronized (_memoryCache) {
            // retainAll on the key set removes those entries from the map itself, dropping the
            // bitmaps of folios not in the list.
            _memoryCache.keySet().retainAll(ids);
            for (Folio folio : folios) {
                // Folios already in memory are skipped: a map holding a and b with a list of b and
                // c keeps b and schedules only c.
                if (!_memoryCache.containsKey(folio.getId())) {
                    missing.add(folio);
                }
            }
        }
        // Captured before scheduling so the background run uses the orientation in force at call
        // time.
        final Orientation orientation = _highPriorityOrientation;
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                for (Folio folio : missing) {
                    File file = fetch(folio, orientation);
                    // decodeFile gives null for a file it cannot decode; such a folio stays out of
                    // memory and gets no signal, while its file stays on disk.
                    Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getPath()) : null;
                    if (bitmap != null) {
                        synchronized (_memoryCache) {
                            _memoryCache.put(folio.getId(), bitmap);
                        }
                        // Sent outside the lock, on the executor's thread.
                        _previewLoadedSignal.dispatch(folio);
                    }
                }
            }
        });
    }

    /** Deletes the previews of other folios and fetches the missing ones, high-priority orientation first. */
    public void setFoliosToCacheOnDisk(final List<Folio> folios) {
        final Set<String> ids = idsOf(folios);
        final Orientation first = _highPriorityOrientation;
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                // listFiles gives null when the previews folder does not exist yet, which is
                // treated as no folders.
                File[] cached = previewsDir().listFiles();
                for (File dir : cached != null ? cached : new File[0]) {
                    // Folders are named by folio id, so any folder not in the given list is
                    // removed.
                    if (!ids.contains(dir.getName())) {
                        // The files go first because File.delete removes only empty folders.
                        for (File file : dir.listFiles()) {
                            file.delete();
                        }
                        dir.delete();
                    }
                }
                // Two passes, every folio in the high-priority orientation and then every folio in
                // the other: LANDSCAPE first gives landscape for all folios, then portrait.
                for (Orientation orientation : new Orientation[]{first,
                        first == Orientation.PORTRAIT ? Orientation.LANDSCAPE : Orientation.PORTRAIT}) {
                    for (Folio folio : folios) {
                        // The result is ignored here; files already on disk are kept as they are.
                        fetch(folio, orientation);
                    }
                }
            }
        });
    }

    private File previewsDir() {
        return new File(_context.getCacheDir(), "previews");
    }

    /** The preview file, downloaded when missing; null when it cannot be had. */
    private File fetch(Folio folio, Orientation orientation) {
        // Locale.US keeps the lower-cased name the same under any device locale, so PORTRAIT
        // always becomes portrait.
        String name = orientation.name().toLowerCase(Locale.US);
        File file = new File(new File(previewsDir(), folio.getId()), name + ".png");
        // An existing file is taken as complete, since finished downloads reach this name only
        // through the rename below.
        if (file.exists()) {
            return file;
        }
        HttpURLConnection connection = _connectionFactory.createConnection(
                _settingsService.getString(SettingsService.FULFILLMENT_ORIGIN) + "preview/" + folio.getId() + "/" + name);
        if (connection == null) {
            return null;
        }
        try {
            // A non-200 answer is logged at info level and treated as no preview, not as an error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                DpsLog.i(DpsLogCategory.PREVIEW_IMAGES, "No %s preview for folio %s", name, folio.getId());
                return null;
            }
            file.getParentFile().mkdirs();
            // Written aside first, so a concurrent reader never sees half a file.
            File part = File.createTempFile(name, ".part", file.getParentFile());
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                ByteStreams.copy(in, out);
            }
            // A failed rename gives null, the same as no preview.
            return part.renameTo(file) ? file : null;
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "Could not fetch the preview of folio %s", folio.getId());
            return null;
        } finally {
            // Runs on every path once a connection exists, including after an IOException.
            connection.disconnect();
        }
    }

    /**
     * Duplicate folios collapse to one id.
     */
    private static Set<String> idsOf(List<Folio> folios) {
        Set<String> ids = new HashSet<String>();
        for (Folio folio : folios) {
            ids.add(folio.getId());
        }
        return ids;
    }
}
