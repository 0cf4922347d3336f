package com.belleno.emea.and.utils.factories;

import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.operation.ArticleParse;
import com.belleno.emea.and.model.operation.FolioParse;
import com.belleno.emea.and.signal.SignalFactory;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OperationFactory {
    @Inject ObjectGraph _applicationGraph;
    @Inject SignalFactory _signalFactory;

    @Inject
    public OperationFactory() {}

    public FolioParse createFolioParseOperation(Folio folio, int currentIssueId) {
        FolioParse parse = new FolioParse(folio, currentIssueId);
        // Fields are injected before postConstruct so that postConstruct can use them.
        _applicationGraph.inject(parse);
        parse.postConstruct();
        return parse;
    }

    public ArticleParse createArticleParseOperation(Article article) {
        ArticleParse parse = new ArticleParse(article);
        _applicationGraph.inject(parse);
        // Same order as for folios: inject, then postConstruct.
        parse.postConstruct();
        return parse;
    }

}
