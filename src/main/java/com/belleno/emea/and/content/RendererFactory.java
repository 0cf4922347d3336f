package com.belleno.emea.and.content;

import com.adobe.reader.PdfLibrary;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.belleno.emea.and.foliomodel.Asset;
import com.belleno.emea.and.foliomodel.PdfAsset;
import com.belleno.emea.and.foliomodel.RasterAsset;
import com.belleno.emea.and.folioview.controller.FolioViewUtils;
import com.belleno.emea.and.image.BitmapFactory;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.pdf.PdfManager;
import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;
import com.belleno.emea.and.utils.concurrent.PrioritizedTaskScheduler;
import com.belleno.emea.and.utils.concurrent.ThreadUtils;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Being a singleton, every renderer it creates shares these two schedulers, and releaseResources
 * cancels tasks for all of them.
 */
@Singleton
public class RendererFactory {

    private final BackgroundExecutor _executor;
    private final PrioritizedTaskScheduler<LoadPriority> _pdfScheduler;
    private final PrioritizedTaskScheduler<LoadPriority> _rasterScheduler;

    @Inject
    PdfManager _pdfManager;
    @Inject
    FolioViewUtils _folioViewUtils;
    @Inject
    BitmapFactory _bitmapFactory;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    FileUtils _fileUtils;

    /**
     * @param executor background executor on which the pdf and raster render tasks are scheduled.
     */
    @Inject
    public RendererFactory(BackgroundExecutor executor) {
        _executor = executor;
        // PDF and raster tasks get separate schedulers on the same executor, so each kind is
        // queued and cancelled on its own.
        _pdfScheduler = new PrioritizedTaskScheduler<LoadPriority>(_executor, 1);
        _rasterScheduler = new PrioritizedTaskScheduler<LoadPriority>(_executor, 1);
    }

    /**
     * Creates the right {@link com.belleno.emea.and.content.AbstractRenderer} instance for the given asset.
     * @param page page hosting the returned renderer
     * @param asset the asset whose will be rendered
     * @return a new AbstractRenderer instance
     */
    public AbstractRenderer rendererForAsset(Article page, Asset asset) {
        AbstractRenderer renderer = null;
        if (asset instanceof PdfAsset) {
            // Same as rendererForPdfAsset with ineditorial false.
            renderer = new PdfAssetRenderer(page, (PdfAsset)asset, _pdfScheduler, _pdfManager,
                    false, _folioViewUtils, _threadUtils, _bitmapFactory, _fileUtils);
            // Only PDF renderers get the asset's declared size; raster renderers are built without
            // it.
            renderer.setContentDeclaredSize(asset.size);
        } else if (asset instanceof RasterAsset) {
            renderer = new RasterAssetRenderer((RasterAsset)asset , _rasterScheduler, _bitmapFactory);
        } else {
            // A null asset fails both instanceof checks and throws NullPointerException here, not
            // IllegalArgumentException.
            throw new IllegalArgumentException("Invalid asset type: "+asset.getClass().getName());
        }
        return renderer;
    }

    /**
     * Creates a {@link com.belleno.emea.and.content.PdfAssetRenderer} for Pdf assets.
     * @param page page hosting the returned renderer
     * @param dropAssetThumbnail unused
     * @param asset the asset whose will be rendered
     * @return a new {@link com.belleno.emea.and.content.PdfAssetRenderer} instance
     */
    public AbstractRenderer rendererForPdfAsset(Article page, PdfAsset asset, boolean dropAssetThumbnail, boolean ineditorial) {
        // dropAssetThumbnail is not read; only ineditorial reaches the renderer.
        AbstractRenderer renderer = new PdfAssetRenderer(page, asset, _pdfScheduler,
            _pdfManager, ineditorial, _folioViewUtils, _threadUtils, _bitmapFactory, _fileUtils);
        renderer.setContentDeclaredSize(asset.size);
        return renderer;
    }

    /**
     * Cancels the scheduled render tasks and releases the PDF library resources.
     */
    public void releaseResources() {
        // Cancel all pdf and raster tasks whatever the priority
        _pdfScheduler.cancelAll();
        _rasterScheduler.cancelAll();
        // release the pdf library resources using the pdf scheduler
        ListenableFutureTask<Boolean> task = ListenableFutureTask.create(newPDFLibraryReleaseResourceCallable(_pdfManager.getPdfLibrary()));
        // Scheduled after cancelAll so this release task is not cancelled with the render tasks,
        // and so it runs in the PDF task queue instead of on the caller's thread.
        _pdfScheduler.schedule(task, null);
    }

    /**
     * Static, so the callable holds only the library and not the factory.
     */
    private static Callable<Boolean> newPDFLibraryReleaseResourceCallable(final PdfLibrary pdfLib) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                pdfLib.releaseResources();
                // Always true; an exception from releaseResources goes to the future instead.
                return true;
            }
        };
    }
}
