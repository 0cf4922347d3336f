/*
 * Builds the library's parse, download, archive and update operations so that each one gets its
 * dependencies from the application object graph. Every create method uses the same order:
 * construct the operation, inject it through _applicationGraph, then call postConstruct. That
 * order means postConstruct runs only after injection is done. The factory is a singleton, and its
 * inject adapter fills its graph and signal factory fields.
 */
package com.belleno.emea.and.utils.factories;

import com.belleno.emea.and.library.operation.FolioArchive;
import com.belleno.emea.and.library.operation.FolioDownload;
import com.belleno.emea.and.library.operation.LibraryUpdate;
import com.belleno.emea.and.library.operation.SectionDownload;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.Section;
import com.belleno.emea.and.model.operation.ArticleParse;
import com.belleno.emea.and.model.operation.FolioParse;
import com.belleno.emea.and.signal.SignalFactory;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OperationFactory {
    /**
     * This field is package-private so the adapter in the same package can assign it; every create
     * method injects its new operation through it.
     */
    @Inject ObjectGraph _applicationGraph;
    @Inject SignalFactory _signalFactory;

    @Inject
    public OperationFactory() {}

    public FolioParse createFolioParseOperation(Folio folio, int initialArticlePriorityIndex) {
        FolioParse parse = new FolioParse(folio, initialArticlePriorityIndex);
        _applicationGraph.inject(parse);
        parse.postConstruct();
        return parse;
    }

    public ArticleParse createArticleParseOperation(Article article) {
        ArticleParse parse = new ArticleParse(article);
        _applicationGraph.inject(parse);
        parse.postConstruct();
        return parse;
    }

    public SectionDownload createSectionDownload(Section section) {
        SectionDownload download = new SectionDownload(section);
        _applicationGraph.inject(download);
        download.postConstruct();
        return download;
    }

    /**
     * Unlike the other operations, FolioDownload gets its folio through a setter instead of its
     * constructor.
     */
    public FolioDownload createFolioDownload(Folio folio) {
        FolioDownload download = new FolioDownload();
        // The folio first: postConstruct caches the download by the folio's id.
        download.setFolio(folio);
        _applicationGraph.inject(download);
        download.postConstruct();
        return download;
    }

    public FolioArchive createFolioArchive(Folio folio) {
        FolioArchive archive = new FolioArchive(folio);
        _applicationGraph.inject(archive);
        archive.postConstruct();
        return archive;
    }

    public LibraryUpdate createLibraryUpdate() {
        LibraryUpdate update = new LibraryUpdate();
        _applicationGraph.inject(update);
        update.postConstruct();
        return update;
    }
}
