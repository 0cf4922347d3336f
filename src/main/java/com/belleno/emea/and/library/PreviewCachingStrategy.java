package com.belleno.emea.and.library;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AbsListView;

import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.library.preview.FolioPreviewProvider;
import com.belleno.emea.and.model.Orientation;

import java.util.ArrayList;
import java.util.List;

// We define a caching strategy that is concretely dependent on the configuration of the CoverGridView.
// The goal of this strategy is to minimize the time the user waits for preview images while scrolling
// through the Library.  While there is a loose architectural dependency between the CoverGridView,
// CoverAdapter, and this strategy, the implementation of these three components is tightly coupled.
//
// The actual caching is performed by the FolioPreviewProvider.  To use this strategy, the
// CoverGridView should have the onScrollListener attribute set to an instance of PreviewCachingStrategy
// and an instance of the parent FolioPreviewProvider must be supplied as a constructor argument.
public class PreviewCachingStrategy extends DataSetObserver implements AbsListView.OnScrollListener, View.OnLayoutChangeListener
{
    // Rows of folios.
    static final int NUM_ROWS_TO_CACHE_IN_MEMORY_IN_EACH_DIRECTION = 8;
    /**
     * The disk window is refreshed only after scrolling DISK_UPDATE_THRESHOLD rows, which is half
     * its reach. The visible rows therefore always stay at least 250 rows inside the last disk
     * window.
     */
    static final int NUM_ROWS_TO_CACHE_ON_DISK_IN_EACH_DIRECTION = 500;
    static final int DISK_UPDATE_THRESHOLD = 250;

    private final CoverGridView _view;
    private final FolioPreviewProvider _previewProvider;

    /**
     * -1 means no window has been set yet, so the next update always rebuilds it.
     */
    private int _lastMemoryUpdatePosition = -1;
    private int _lastDiskUpdatePosition = -1;

    public PreviewCachingStrategy(CoverGridView view, FolioPreviewProvider previewProvider)
    {
        _previewProvider = previewProvider;
        _previewProvider.setHighPriorityPrefetchingOrientation(Orientation.PORTRAIT); // Prioritize portrait caching.

        _view = view;
        _view.addOnLayoutChangeListener(this); // Update the cache window when the list view changes.
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Intentionally unused.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        updateCachingWindows(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Positions are grid rows, and each row item is a List of folios. For example, first 20,
     * visible 5 and total 30 give a memory window of rows 12 to min(29, 20+4+8) = 29.
     */
    private void updateCachingWindows(int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // An empty or unlaid-out grid changes nothing, and the last update positions are kept.
        if (visibleItemCount > 0 && totalItemCount > 0)
        {
            // First prioritize updating the in-memory cache (if needed).
            if (_lastMemoryUpdatePosition != firstVisibleItem)
            {
                // Determine the last item to cache in memory (make sure the cache range is valid).
                final int firstItem = Math.max(0, firstVisibleItem - NUM_ROWS_TO_CACHE_IN_MEMORY_IN_EACH_DIRECTION);
                final int lastItem = Math.max(0, Math.min(totalItemCount - 1, firstVisibleItem + visibleItemCount - 1 + NUM_ROWS_TO_CACHE_IN_MEMORY_IN_EACH_DIRECTION));

                // Set the in-memory cache.
                List folios = new ArrayList(lastItem - firstItem + 1);
                for (int i = firstItem; i <= lastItem; i++)
                {
                    // Get and list of folios to cache.
                    List rowFolios = (List)_view.getItemAtPosition(i);
                    // Rows whose item is null add no folios.
                    if (rowFolios != null)
                        folios.addAll(rowFolios);
                }
                _previewProvider.setFoliosToCacheInMemory(folios);
                DpsLog.i(DpsLogCategory.PREVIEW_IMAGES, "In-memory cache adjusted to window: (%d, %d)", firstItem, lastItem);

                // The memory window is rebuilt whenever the first visible row changes.
                _lastMemoryUpdatePosition = firstVisibleItem;
            }

            // Second, decide whether or not we should adjust the on-disk window.
            if ((_lastDiskUpdatePosition == -1) || (Math.abs(_lastDiskUpdatePosition - firstVisibleItem) >= DISK_UPDATE_THRESHOLD))
            {
                // Determine the last item to cache on disk (make sure the cache range is valid).
                final int firstItem = Math.max(0, firstVisibleItem - NUM_ROWS_TO_CACHE_ON_DISK_IN_EACH_DIRECTION);
                final int lastItem = Math.max(0, Math.min(totalItemCount - 1, firstVisibleItem + visibleItemCount - 1 + NUM_ROWS_TO_CACHE_ON_DISK_IN_EACH_DIRECTION));

                // Set the on-disk cache.
                List folios = new ArrayList(lastItem - firstItem + 1);
                for (int i = firstItem; i <= lastItem; i++)
                {
                    // Get and list of folios to cache.
                    List rowFolios = (List)_view.getItemAtPosition(i);
                    if (rowFolios != null)
                        folios.addAll(rowFolios);
                }
                _previewProvider.setFoliosToCacheOnDisk(folios);
                DpsLog.i(DpsLogCategory.PREVIEW_IMAGES, "On-disk cache adjusted to window: (%d, %d)", firstItem, lastItem);

                _lastDiskUpdatePosition = firstVisibleItem;
            }
        }
    }

    /**
     * After this, the next update rebuilds both windows whatever the scroll position.
     */
    private void invalidateCurrentCachingWindow()
    {
        _lastDiskUpdatePosition = -1;
        _lastMemoryUpdatePosition = -1;
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // Counted as onScroll reports it; an empty grid gives 0 and skips the update.
        int visibleItemCount = _view.getLastVisiblePosition() - _view.getFirstVisiblePosition() + 1;
        if (visibleItemCount > 0)
        {
            invalidateCurrentCachingWindow();
            updateCachingWindows(_view.getFirstVisiblePosition(), visibleItemCount, _view.getAdapter().getCount());
        }
    }
}
