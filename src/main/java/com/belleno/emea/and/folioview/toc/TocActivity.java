/*
 * Lists the current folio's article titles and, on a tap, asks the navigation controller for that
 * article and closes. _articleIndexes runs parallel to the adapter's titles, so a row position
 * maps to an article index even when hidden articles leave gaps.
 */
package com.belleno.emea.and.folioview.toc;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.folioview.controller.NavigationController;
import com.belleno.emea.and.folioview.model.FolioViewModel;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.vo.ArticleDescriptor;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The table of contents of the current folio: the titles of its articles (those hidden from the
 * TOC left out); choosing one navigates there and closes the list.
 */
public class TocActivity extends ListActivity {

    @Inject
    FolioViewModel _viewModel;
    @Inject
    NavigationController _navigationController;

    /** The article index of each row. */
    private final List<Integer> _articleIndexes = new ArrayList<Integer>();

    public TocActivity() {
        // Injection runs in the constructor, so the view model and the controller are set before
        // onCreate reads them.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Folio folio = _viewModel.getCurrentFolio();
        if (folio == null) {
            // Without a current folio there is nothing to list, so the activity closes at once.
            finish();
            return;
        }
        List<String> titles = new ArrayList<String>();
        for (Article article : folio.getArticles()) {
            ArticleDescriptor descriptor = article.getDescriptor();
            if (descriptor != null && Boolean.TRUE.equals(descriptor.hideFromToc)) {
                continue;
            }
            // The title falls back to the article id when there is no descriptor or the descriptor
            // has no title.
            titles.add((descriptor != null && descriptor.title != null) ? descriptor.title : article.getId());
            _articleIndexes.add(article.getIndex());
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Example: with articles 0, 1 and 2 and article 1 hidden, row 1 maps to article index 2.
        _navigationController.navigateToArticle(_articleIndexes.get(position));
        finish();
    }
}
