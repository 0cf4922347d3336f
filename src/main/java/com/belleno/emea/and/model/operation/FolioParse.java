package com.belleno.emea.and.model.operation;

import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.library.operation.PartDownload;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.PropertyChange;
import com.belleno.emea.and.model.ScrollPosition;
import com.belleno.emea.and.signal.ChangeSignalMessage;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.signal.collection.SignalingList;
import com.belleno.emea.and.utils.factories.OperationFactory;
import com.belleno.emea.and.utils.operation.Operation;
import com.belleno.emea.and.utils.operation.OperationState;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.PriorityBlockingQueue;

import javax.inject.Inject;

import net.jcip.annotations.GuardedBy;

/**
 * An {@link Operation} that parses all of the articles of a folio. It is capable of acting continuously,
 * observing relevant properties of the folio so that it can action them when appropriate (ie. when any
 * articles are installed).
 */
public class FolioParse
        extends Operation<FolioParse.Progress>
{

    /**
     * The number of pages to either side of the initial page to prioritize.
     */
    private static final int ARTICLE_PRIORITY_WINDOW_SIZE = 3;

    /**
     * A lock for all of the member variables that need it.
     */
    private final Object _lock = new Object();

    /**
     * Used to indicate that {@link #_folioChangeHandler} detected a new focus index and the
     * article queue should be reordered around it.
     */
    @GuardedBy("_lock")
    private boolean _needToReprioritize = false;

    /**
     * This factory creates the ArticleParse run for each article in parseArticle.
     */
    @Inject
    OperationFactory _operationFactory;

    /**
     * This is the folio that we are parsing.
     */
    private final Folio _folio;

    /**
     * The position within the folio that we're currently parsing around.
     */
    @GuardedBy("_lock")
    private volatile int _currentArticleIndex;

    /**
     * A queue ordering the remaining articles.
     * This field will only be accessible after the operation has started until the operation
     * is done with all of the articles
     */
    PriorityBlockingQueue<Article> _articleQueue = null;

    /**
     * These are the {@link Article}s that are waiting on a signal of some kind before their
     * parse operations can begin.
     */
    private Set<Article> _needToBeInstalled = Collections.synchronizedSet(new HashSet<Article>());

    /**
     * This handler reacts to changes in the folio's scroll position and indicates that the
     * {@link #_articleQueue} should be re-prioritized to be centered at the new focus index.
     */
    private final Signal.Handler<ChangeSignalMessage<ScrollPosition>> _folioChangeHandler =
        new Signal.Handler<ChangeSignalMessage<ScrollPosition>>()
    {
        @Override
        public void onDispatch(ChangeSignalMessage<ScrollPosition> changeSignalMessage)
        {
            // This runs on the signal's thread. It only records the new index and sets a flag; the
            // doWork loop rebuilds the queue at the start of its next pass.
            int newPos = changeSignalMessage.getNewValue().getFocusIndex();
            synchronized (_lock)
            {
                // The flag is set only when the index really changes, so repeated identical
                // positions never trigger a rebuild.
                if (_currentArticleIndex != newPos)
                {
                    _currentArticleIndex = newPos;
                    _needToReprioritize = true;
                }
            }
        }
    };

    /**
     * This handler hooks to parse-relevant changes to each article. Once the article is installed it:
     * 1) Adds the article to {@link #_articleQueue} so that the operation's #doWork() method will make
     *    the {@link ArticleParse} necessary.
     * 2) Removes this handler from the article. We will not need to hear from it anymore.
     */
    private final Signal.Handler<List<PropertyChange<Article>>> _changeHandler =
        new Signal.Handler<List<PropertyChange<Article>>>()
    {
        @Override
        public void onDispatch(List<PropertyChange<Article>> changeSignalMessages)
        {

            for (PropertyChange<Article> articleChange : changeSignalMessages)
            {
                // Only changes to currentStateChangingOperation matter here. Installation is then
                // confirmed directly on the article.
                if (articleChange.getPropertyName().equals("currentStateChangingOperation"))
                {
                    Article article = articleChange.getChangedObject();
                    if (article.isInstalled())
                    {
                        synchronized (_lock)
                        {
                            // This must run under _lock because doWork may swap _articleQueue for
                            // a reordered copy. notify wakes the single doWork thread blocked in
                            // _lock.wait().
                            _articleQueue.add(article);
                            // Removing the article from _needToBeInstalled matters because that
                            // set keeps the doWork loop alive.
                            removeSignalHandler(article);
                            _lock.notify();
                        }
                    }
                }
            }
        }

    };

    /**
     * This handler allows the operation to tell when the current part download is done.
     */
    private Signal.Handler<Operation<PartDownload.Progress>> _partDownloadDoneHandler =
        new Signal.Handler<Operation<PartDownload.Progress>>()
    {
        @Override
        public void onDispatch(Operation<PartDownload.Progress> operation)
        {
            // This handler is only added to a PartDownload taken from an article's
            // getCurrentStateChangingOperation, so its owner is cast to Article. It is added with
            // addOnce.
            Article article = (Article) operation.getOwner();

            if (article.isInstalled())
            {
                synchronized (_lock)
                {
                    // The same locking and wake-up rules apply as in _changeHandler.
                    _articleQueue.add(article);
                    removeSignalHandler(article);

                    _lock.notify();
                }
            }
            else
            {
                // The download ended without installing the article, so wait for its next install.
                addSignalHandler(article);
            }
        }
    };

    /**
     * The Constructor
     * @param folio The folio to parse the contents of
     * @param initialArticlePriorityIndex The index around which the parsing is initially centered
     */
    public FolioParse(Folio folio, int initialArticlePriorityIndex)
    {
        super(false);

        // The operation cannot be paused. Both cancel() and suspend() below wake the waiting loop.
        _isPausable = false;
        _isCancelable = true;
        _isDeterminate = true;
        _folio = folio;
        // This index is not range-checked here. Only the initial queue built in doWork falls back
        // to 0 for an out-of-range value.
        _currentArticleIndex = initialArticlePriorityIndex;

        setOwner(_folio);
    }

    /**
     * Get the ID Referring to the {@link Folio} that this operation is tied to
     * @return  Folio ID
     */
    public String getFolioId()
    {
        return _folio.getId();
    }

    /**
     *  This is the entry point for the #{@link Operation} super and actually performs the parse functionality
     *  required of the operation
     *
     * @throws Throwable if an article parse fails or the operation is interrupted
     */
    @Override
    public void doWork()
            throws Throwable
    {
        // Read once, so the binding direction stays fixed for the whole run.
        boolean isRightToLeft = _folio.isRightBinding();

        synchronized (_lock)
        {

            // The queue is built before the scroll handler is attached. A position change before
            // that point is seen only through _currentArticleIndex read here.
            _articleQueue = buildPrioritizedArticleList(_folio.getArticles(), _currentArticleIndex, isRightToLeft);
        }

        // The result is null only when the folio has no articles. Returning here, before any
        // handler is attached, leaves nothing for the finally block to detach.
        if (_articleQueue == null)
        {
            // If there are no articles, there's nothing to parse.
            DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "Folio parse with no articles is meaningless. Aborting.");
            return;
        }

        boolean justWaited = false;
        try
        {
            _folio.getScrollPositionChangedSignal().add(_folioChangeHandler);

            DpsLog.d(DpsLogCategory.FOLIO_PROCESSING,
                    "LazyFolios: Starting parse of %d articles, current article index = %d",
                    _articleQueue.size(), _currentArticleIndex);

            // The loop keeps running while articles are still waiting to be installed. The
            // handlers put those articles back into the queue once they are ready.
            while (!_articleQueue.isEmpty() || !_needToBeInstalled.isEmpty())
            {
                // Checked once per pass, so a cancel or suspend is noticed between articles and
                // not in the middle of one.
                checkForInterruption(true);

                // Reorder the queue around the new focus index if it has changed
                Article article;
                synchronized (_lock)
                {
                    if (_needToReprioritize)
                    {
                        _needToReprioritize = false;
                        // The queue is reordered only if the loop has not waited and more than one
                        // article remains. Otherwise the flag is dropped and the loop restarts
                        // with the queue unchanged.
                        if (!justWaited && _articleQueue.size() > 1)
                        {
                            DpsLog.d(DpsLogCategory.FOLIO_PROCESSING,
                                    "LazyFolios: Reprioritizing parse of %d articles, current article index = %d",
                                    _articleQueue.size(), _currentArticleIndex);
                            // The queue object is replaced here. The handlers add to _articleQueue
                            // under _lock, so they always reach the current queue.
                            _articleQueue = reprioritizeArticleList(_articleQueue, _currentArticleIndex, isRightToLeft);
                        }
                        else
                        {
                            // Go around again
                            continue;
                        }
                    }
                }

                // poll runs outside _lock because PriorityBlockingQueue is thread-safe on its own.
                article = _articleQueue.poll();

                // Nothing queued right now: wait until an article is queued or the operation stops
                if (article == null)
                {
                    synchronized (_lock)
                    {
                        // The wait condition is re-checked after every wake-up. cancel() and
                        // suspend() notify only after the state has left ACTIVE, so this loop then
                        // exits.
                        while (_articleQueue.size() == 0 && getState().equals(OperationState.ACTIVE))
                        {
                            _lock.wait();
                        }
                        justWaited = true;
                    }

                    // Go around again
                    continue;
                }
                // If the article manifest is loaded, there's nothing for us to do, so lets move on
                if (article.isArticleManifestLoaded())
                {
                    // Articles skipped here are dropped, not requeued.
                    continue;
                }

                // The article can't be parsed until it is installed and no operation is changing its state
                if (!article.isInstalled() || article.getCurrentStateChangingOperation() != null)
                {
                    // The handler is registered before the second check, so an install finishing
                    // between the two checks is not missed.
                    addSignalHandler(article);

                    // Let's avoid the race condition here by checking again:
                    if (article.isInstalled() && article.getCurrentStateChangingOperation() == null)
                    {
                        // The article became ready in the meantime, so registration is undone and
                        // it is parsed right away.
                        removeSignalHandler(article);
                    }
                    else
                    {
                        // Go around again
                        continue;
                    }
                }

                // parseArticle of the given article, checking for errors that were thrown by the parse
                parseArticle(article);
            }
        }
        catch (Throwable t)
        {
            // These branches only log. Every throwable is rethrown unchanged.
            if (t instanceof CancellationException)
            {
                DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "FolioParse operation cancaled.");
            }
            else if (t instanceof SuspensionException)
            {
                DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "FolioParse operation suspended.");
            }

            throw t;
        }
        finally
        {
            // The scroll handler is detached on every exit path, including cancel and suspend.
            _folio.getScrollPositionChangedSignal().remove(_folioChangeHandler);

            synchronized (_lock)
            {
                // Since we're terminating, remove all our handlers from the articles
                for (Article stragglerArticle : _needToBeInstalled)
                {
                    // Each handler is detached the same way it was attached: from the running
                    // PartDownload if there is one, otherwise from the article.
                    Operation<?> op = stragglerArticle.getCurrentStateChangingOperation();

                    if (op instanceof PartDownload)
                    {
                        ((PartDownload) op).getRemovedSignal().remove(_partDownloadDoneHandler);
                    }
                    else
                    {
                        stragglerArticle.getChangedSignal().remove(_changeHandler);
                    }
                }

                // The set is cleared so nothing stays registered once the run ends.
                _needToBeInstalled.clear();
            }
        }

        DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "LazyFolios: All done.");
    }


    /**
     * Cancel the operation. In the case of this subclass, we need to coordinate with the handlers
     * and the handler lock to properly wake up the thread
     *
     * @return whether the operation was cancelled
     */
    @Override
    public boolean cancel()
    {
        // _lock is notified only when the cancel took effect, waking a doWork thread blocked in
        // _lock.wait().
        if (super.cancel())
        {
            synchronized (_lock)
            {
                _lock.notify();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean suspend()
    {
        // A successful suspend must wake the waiting loop in the same way as cancel().
        if (super.suspend())
        {
            synchronized(_lock)
            {
                _lock.notify();
            }
            return true;
        }
        return false;
    }


    /**
     * Helper method, performs the guts of the article parsing.
     *
     * @param article
     *            The article to parseArticle
     * @throws Throwable
     *             thrown in the event of a problem detected on the ArticleParse operation that was spawned by this method
     */
    private void parseArticle(Article article)
            throws Throwable
    {
        DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "LazyFolios: About to parse %d (%s)", article.getIndex(), article.getId());

        ArticleParse articleParse = _operationFactory.createArticleParseOperation(article);

        // run() is synchronous. Failures come back through getThrowable() rather than being
        // thrown.
        articleParse.run();      // runs on the current thread

        Throwable articleParseThrowable = articleParse.getThrowable();

        if (articleParseThrowable != null)
        {
            // One failed article aborts the whole folio parse, and the remaining queued articles
            // are not parsed.
            throw articleParseThrowable;
        }

        // Articles that don't support the folio's orientations are an error state.
        if (_folio.getSupportedOrientations() != article.getOrientations())
        {
            throw new IllegalStateException("Folio contains articles that do not support all of the folio's orientations!");
        }

        // Progress is reported only after both the parse and the orientation check have passed.
        updateProgress(new Progress(article));
    }

    /**
     * Helper method, waits for the article's install, listening on the part download if it exists
     *
     * @param article           The article that needs an install (and maybe a parse)
     */
    private void addSignalHandler(Article article)
    {

        // The article is added to the set before the handler is attached, so the doWork loop keeps
        // running while it waits.
        _needToBeInstalled.add(article);
        Operation<?> op = article.getCurrentStateChangingOperation();
        // If a PartDownload is changing the article, the handler waits for its removed signal.
        // Otherwise it watches the article's property changes.
        if (op instanceof PartDownload)
        {
            ((PartDownload) op).getRemovedSignal().addOnce(_partDownloadDoneHandler);
        }
        else
        {
            article.getChangedSignal().add(_changeHandler);
        }
    }

    /**
     * Helper method, removes the article from the waiting set and removes the change handler from it
     *
     * @param article   The article that no longer needs to be waited on
     */
    private void removeSignalHandler(Article article)
    {
        _needToBeInstalled.remove(article);
        article.getChangedSignal().remove(_changeHandler);
    }


    /**
     * Static package-private helper method that orders articles around a given index using
     * {@link WindowThenRemainderOrder}: first the article at the index, then the articles within
     * {@link #ARTICLE_PRIORITY_WINDOW_SIZE} pages on either side of it (taking the binding direction
     * into account), then everything else.
     *
     * @param articles                    {@link SignalingList} of Article objects to order
     * @param initialArticlePosition        The position around which to order
     * @param isRightToLeft                 Flag indicating whether or not the folio we're working with is right-to-left
     * @return a prioritizing {@link PriorityBlockingQueue}, or null if there are no articles
     */
    static PriorityBlockingQueue<Article> buildPrioritizedArticleList(SignalingList<Article> articles,
                                                                        int initialArticlePosition,
                                                                        boolean isRightToLeft)
    {
        // An empty list returns null, so callers must check for null.
        if (articles.size() < 1)
        {
            return null;
        }

        int size = articles.size();
        // For example, with 5 articles and a position of 7, ordering starts from article 0.
        if ((initialArticlePosition < 0) ||
                (initialArticlePosition >= size))
        {
            // Out-of-range positions fall back to the first article
            initialArticlePosition = 0;
        }


        WindowThenRemainderOrder wtro = new WindowThenRemainderOrder(initialArticlePosition, isRightToLeft);

        // size is at least 1 here, which PriorityBlockingQueue requires for its initial capacity.
        // The queue still grows past this value.
        PriorityBlockingQueue<Article> orderedArticleList = new PriorityBlockingQueue<Article>(size, wtro);

        for (int i=0; i < size; i++)
        {
            orderedArticleList.add(articles.get(i));
        }
        return orderedArticleList;
    }

    /**
     * Once an ordered {@link PriorityBlockingQueue} of {@link Article} objects exists, it may be necessary to reprioritize it
     * given a change in position. This operation creates a {@link WindowThenRemainderOrder} object and performs
     * a drainTo operation to transfer elements of the original {@link PriorityBlockingQueue} object to a new
     * one that is reordered by means of the provided {@link WindowThenRemainderOrder} object.
     *
     * @param toReorder     The existing (maybe partially empty) queue of articles to reorder
     * @param position      The index to order the queue around
     * @param isRightToLeft Flag that indicates whether a folio is right-bound or not
     * @return the reordered queue
     */
    static PriorityBlockingQueue<Article> reprioritizeArticleList(PriorityBlockingQueue<Article> toReorder, int position, boolean isRightToLeft)
    {
        // PriorityBlockingQueue rejects an initial capacity below 1. doWork calls this method only
        // when more than one article is queued.
        int size = toReorder.size();

        WindowThenRemainderOrder wtro = new WindowThenRemainderOrder(position, isRightToLeft);

        PriorityBlockingQueue<Article> orderedArticleList = new PriorityBlockingQueue<Article>(size, wtro);

        // drainTo empties toReorder, so callers must keep using the returned queue.
        toReorder.drainTo(orderedArticleList);

        return orderedArticleList;
    }

    /**
     * Inner (private) static class used to order the article list in preparation for parsing. The article at
     * the initial index comes first, then the articles within the priority window, then the rest.
     */
    private static final class WindowThenRemainderOrder
            implements Comparator<Article>
    {
        final int _initialArticleIndex;
        final boolean _isRightToLeft;

        /**
         *  Package private constructor
         *
         * @param orderAroundIndex The index to order around
         * @param isRightToLeft Whether or not the folio right-left-bound
         */
        WindowThenRemainderOrder(int orderAroundIndex, boolean isRightToLeft)
        {
            _initialArticleIndex = orderAroundIndex;
            _isRightToLeft = isRightToLeft;
        }

        /**
         * Orders two articles for parsing. The article at the initial index always comes first. When the
         * initial index is past the first article, articles within {@link #ARTICLE_PRIORITY_WINDOW_SIZE} of it
         * come before the others; inside the window, articles on opposite sides are ordered by the binding
         * direction and articles on the same side by proximity. Outside the window, articles after the initial
         * index come first, and articles on the same side are ordered by proximity depending on the binding.
         *
         * @param article1 The first article to compare
         * @param article2 The second article to compare
         * @return -1 if article1 should be parsed first, otherwise 1
         */
        @Override
        public int compare(Article article1, Article article2)
        {

            // compare never returns 0. An article at the initial index wins even against itself.
            int article1Index = article1.getIndex();
            if (article1Index == _initialArticleIndex)
            {
                return -1;
            }
            int article2Index = article2.getIndex();
            if (article2Index == _initialArticleIndex)
            {
                return 1;
            }

            int page1Proximity = Math.abs(article1Index - _initialArticleIndex);
            int page2Proximity = Math.abs(article2Index - _initialArticleIndex);

            boolean article1After = article1Index > _initialArticleIndex;
            boolean article2After = article2Index > _initialArticleIndex;

            // At index 0 there is no window. Left-to-right yields 0,1,2,…; right-to-left yields 0,
            // then the farthest first (5 articles: 0,4,3,2,1).
            if (_initialArticleIndex > 0)   // Don't do any of the below checks if we're starting at the first article
            {

                // With index 5, left-to-right and 12 articles, the order is 5, then the window
                // 6,7,8,4,3,2, then 9,10,11,1,0.
                boolean isArticle1InWindow =  page1Proximity <= ARTICLE_PRIORITY_WINDOW_SIZE;
                boolean isArticle2InWindow =  page2Proximity <= ARTICLE_PRIORITY_WINDOW_SIZE;

                if (isArticle1InWindow)
                {
                    if (isArticle2InWindow)
                    {
                        // both articles are in the window
                        if (article1After != article2After)
                        {
                            // - If the binding is right-to-left, articles before the index come first
                            // - If the binding is left-to-right, articles after the index come first

                            return (_isRightToLeft != article1After) ? -1 : 1;
                        }
                        else    // both article1 and article2 are on the same side
                        {
                            return page1Proximity < page2Proximity ? -1 : 1;
                        }
                    }
                    return -1;  // Article2 is not in the window, so article 1 wins automatically
                }
                else if (isArticle2InWindow)
                {
                    return 1;   // Article 2 is in the window, but Article 1 isn't - Article 2 wins
                }
            }

            // If we get here, neither article can claim window proximity. Articles after the index come first;
            // articles on the same side are ordered by proximity depending on the binding.
            if (article1After && !article2After)
            {
                return -1;      // It's after, so it comes first and thus is less than the opponent
            }
            else if (!article1After && article2After)
            {
                return 1;
            }
            else
            {
                // Outside the window, later articles always precede earlier ones. Only the order
                // within each side follows the binding direction.
                if (_isRightToLeft)
                {
                    // Farther articles first
                    return (page1Proximity < page2Proximity) ? 1 : -1;
                }
                else
                {
                    // Nearer articles first
                    return (page1Proximity < page2Proximity) ? -1 : 1;
                }
            }
        }
    }


    /**
     * Class representing the progress of the encompassing {@link FolioParse} operation. Can be used
     * to reflect changes in article parse state.
     */
    public static final class Progress
    {
        private Article _article;


        /**
         * Constructor
         *
         * @param completedParse Article that was parsed just now
         */
        Progress(Article completedParse)
        {
            // Holds the article that was parsed successfully just now.
            _article = completedParse;
        }

        /**
         * Gets the article that was just parsed
         */
        public Article getArticle()
        {
            return _article;
        }
    }
}
