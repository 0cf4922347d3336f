/*
 * Shows folios as a vertical list of rows, each row a horizontal layout of up to COLUMNS covers.
 * setFolios splits the folio list into rows and refreshes the adapter. The adapter builds a fresh
 * row view on every call, and each cover asks the preview provider for its bitmap, so a refresh
 * picks up newly loaded previews. While attached, the grid listens to the provider's
 * preview-loaded signal and refreshes; clicks and long clicks on a cover go to the listeners set
 * here.
 */
package com.belleno.emea.and.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.library.preview.FolioPreviewProvider;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.vo.FolioDescriptor;
import com.belleno.emea.and.signal.Signal;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The library's folio covers in a grid. Each item of the list is a row: a List of up to COLUMNS
 * folios (PreviewCachingStrategy relies on this). A cover shows the folio's preview and title.
 */
public class CoverGridView extends ListView
{
    static final int COLUMNS = 3;
    /**
     * Height of every cover's preview, passed as a layout height and so measured in pixels.
     */
    static final int PREVIEW_HEIGHT = 240;

    @Inject
    FolioPreviewProvider _previewProvider;

    private final List<List<Folio>> _rows = new ArrayList<List<Folio>>();
    private OnFolioClickListener _onFolioClickListener;
    private OnFolioLongClickListener _onFolioLongClickListener;

    private final Signal.Handler<Folio> _previewLoadedHandler = new Signal.Handler<Folio>()
    {
        @Override
        public void onDispatch(Folio folio)
        {
            // post runs the refresh on the view's thread whatever thread dispatches the signal;
            // any single loaded preview refreshes all rows.
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    _adapter.notifyDataSetChanged();
                }
            });
        }
    };

    private final BaseAdapter _adapter = new BaseAdapter()
    {
        @Override
        public int getCount()
        {
            return _rows.size();
        }

        @Override
        public Object getItem(int position)
        {
            return _rows.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Rows have no stable id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LinearLayout row = new LinearLayout(getContext());
            for (Folio folio : _rows.get(position))
            {
                // Each cover gets weight 1 and zero width, so the covers share the row's width by
                // weight.
                row.addView(createCover(folio), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            // Short rows keep the cover width of full ones.
            row.setWeightSum(COLUMNS);
            return row;
        }
    };

    public CoverGridView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public CoverGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        setAdapter(_adapter);
    }

    public void setOnFolioClickListener(OnFolioClickListener listener)
    {
        _onFolioClickListener = listener;
    }

    public void setOnFolioLongClickListener(OnFolioLongClickListener listener)
    {
        _onFolioLongClickListener = listener;
    }

    /** Shows these folios, in this order. */
    public void setFolios(List<Folio> folios)
    {
        _rows.clear();
        for (int i = 0; i < folios.size(); i += COLUMNS)
        {
            // Example: 7 folios give rows 0-2, 3-5 and 6. Each row is a copy, so later changes to
            // the caller's list do not alter the rows.
            _rows.add(new ArrayList<Folio>(folios.subList(i, Math.min(folios.size(), i + COLUMNS))));
        }
        // Tells the list that the rows changed, so it rebuilds the visible row views.
        _adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so the signal refreshes the grid only while it is
        // in a window.
        _previewProvider.getPreviewLoadedSignal().add(_previewLoadedHandler);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        _previewProvider.getPreviewLoadedSignal().remove(_previewLoadedHandler);
        super.onDetachedFromWindow();
    }

    private View createCover(final Folio folio)
    {
        LinearLayout cover = new LinearLayout(getContext());
        cover.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(getContext());
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bitmap bitmap = _previewProvider.getPreview(folio);
        if (bitmap != null)
        {
            preview.setImageBitmap(bitmap);
        }
        cover.addView(preview, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PREVIEW_HEIGHT));
        final TextView title = new TextView(getContext());
        FolioDescriptor descriptor = folio.getDescriptor();
        // The title is the descriptor's magazine title, or the folio id when there is no
        // descriptor or no magazine title.
        title.setText(descriptor != null && descriptor.magazineTitle != null ? descriptor.magazineTitle : folio.getId());
        cover.addView(title);
        cover.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (_onFolioClickListener != null)
                {
                    _onFolioClickListener.onFolioClick(folio);
                }
            }
        });
        cover.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (_onFolioLongClickListener == null)
                {
                    // Returning false leaves the long press unconsumed when no listener is set.
                    return false;
                }
                // Passes the title as shown, which may be the folio id.
                _onFolioLongClickListener.onFolioLongClick(folio, title.getText());
                return true;
            }
        });
        return cover;
    }

    public interface OnFolioClickListener
    {
        void onFolioClick(Folio folio);
    }

    public interface OnFolioLongClickListener
    {
        void onFolioLongClick(Folio folio, CharSequence title);
    }
}
