package com.belleno.emea.and.pdf;

import com.adobe.reader.PdfLibrary;
import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.signal.SignalFactory;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;
import com.belleno.emea.and.utils.concurrent.PrioritizedTaskScheduler;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * PdfManager is a Singleton class that manages singleton PdfLibrary object
 */
@Singleton
public class PdfManager{

    /**
     * The JVM initializes this holder once, on first use, so creation is thread-safe without
     * locking.
     */
    private static class PdfLibraryHolder {
        /**
         * MainApplication.getAppContext() must already return a context before the first
         * getPdfLibrary call.
         */
        public static final PdfLibrary instance = new PdfLibrary(MainApplication.getAppContext());
    }

	@Inject
	BackgroundExecutor _backgroundExecutor;
	@Inject
	SignalFactory _signalFactory;

	PrioritizedTaskScheduler<Integer>_taskScheduler = new PrioritizedTaskScheduler<Integer>( _backgroundExecutor, 1 );

	@Inject
	public PdfManager() {
	}


	public PdfLibrary getPdfLibrary() {
		// Lazily created on first access via the holder class
		return PdfManager.PdfLibraryHolder.instance;
	}

}
