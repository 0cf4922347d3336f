/*
 * Displays one folio. onCreate resolves it either from the library by id or by reading a manifest
 * under a root directory URI, then stores it in the view model, builds the HUD and folio view
 * controllers, and locks the screen orientation. It also starts a background parse whose
 * completion handler clears the stored operation and finishes the activity on error; that
 * operation is shared between the UI thread and the handler under _folioParseOperationLock. If the
 * device must rotate first, view setup is skipped and onConfigurationChanged recreates the
 * activity so onCreate runs again. onPause persists the folio on the executor, and onDestroy
 * cancels the parse and releases render resources when the activity is finishing.
 */
package com.belleno.emea.and.folioview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.R;
import com.belleno.emea.and.analytics.TrackerService;
import com.belleno.emea.and.content.ContentFactory;
import com.belleno.emea.and.content.MediaPlaybackManager;
import com.belleno.emea.and.content.RendererFactory;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.foliomodel.SupportedOrientations;
import com.belleno.emea.and.foliomodel.parser.FolioReaderException;
import com.belleno.emea.and.foliomodel.parser.FolioXmlReader;
import com.belleno.emea.and.folioview.controller.FolioViewController;
import com.belleno.emea.and.folioview.controller.HudViewController;
import com.belleno.emea.and.folioview.controller.NavigationController;
import com.belleno.emea.and.folioview.controller.ViewControllerFactory;
import com.belleno.emea.and.folioview.gesture.FolioViewGestureDetector;
import com.belleno.emea.and.folioview.gesture.FolioViewGestureListener;
import com.belleno.emea.and.folioview.model.FolioViewModel;
import com.belleno.emea.and.folioview.toc.TocActivity;
import com.belleno.emea.and.image.BitmapFactory;
import com.belleno.emea.and.library.model.LibraryModel;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.ContentImpl;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.Orientation;
import com.belleno.emea.and.model.operation.FolioParse;
import com.belleno.emea.and.pdf.PdfManager;
import com.belleno.emea.and.persistence.PersistenceManager;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.utils.DeviceUtils;
import com.belleno.emea.and.utils.DpsActivity;
import com.belleno.emea.and.utils.ModificationKey;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;
import com.belleno.emea.and.utils.factories.OperationFactory;
import com.belleno.emea.and.utils.operation.Operation;
import com.google.common.io.Closeables;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;

import javax.inject.Inject;

import net.jcip.annotations.GuardedBy;

public class FolioActivity extends DpsActivity
{
	/**
	 * When ARG_FOLIO_ID is present, it alone decides the folio; the directory, scheme and manifest
	 * extras are read only when it is absent.
	 */
	public static final String ARG_FOLIO_ID = "folioId";
	public static final String ARG_FOLIO_DIR = "folio_dir";
	public static final String ARG_FOLIO_SCHEME = "folio_scheme";
	public static final String ARG_FOLIO_MANIFEST = "folio_manifest";
	/**
	 * Scheme used to build the root directory URI when ARG_FOLIO_DIR is not already a Uri and
	 * ARG_FOLIO_SCHEME is not a String.
	 */
	public static final String FOLIO_DEFAULT_SCHEME = "file";

	/**
	 * These fields are filled by the injection call in the constructor, so they are set before
	 * onCreate runs.
	 */
	@Inject DeviceUtils _deviceUtils;
	@Inject NavigationController _navigationController;
	@Inject ContentFactory _contentFactory;
	@Inject FolioXmlReader _folioXmlReader;
	@Inject ViewControllerFactory _controllerFactory;
	@Inject LibraryModel _libraryModel;
	@Inject OperationFactory _operationFactory;
	@Inject TrackerService _trackerService;
	@Inject BackgroundExecutor _executor;
	@Inject FolioViewModel _viewModel;
	@Inject RendererFactory _rendererFactory;
	@Inject BitmapFactory _bitmapFactory;
	@Inject PdfManager _pdfManager;
	@Inject MediaPlaybackManager _mediaPlaybackManager;
	@Inject PersistenceManager _persistenceManager;
	@Inject FolioViewGestureDetector _gestureDetector;
	@Inject FolioViewGestureListener _gestureListener;

	/**
	 * Guards _folioParseOperation, which onCreate, onDestroy and the completion handler all read
	 * and replace.
	 */
	private final Object _folioParseOperationLock = new Object();

	@GuardedBy("_folioParseOperationLock") private FolioParse _folioParseOperation;

	/**
	 * Registered with addOnce on each new parse operation, so it fires at most once per parse; it
	 * hands UI work to postParseError, which moves it onto the UI thread.
	 */
	private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler = new
			Signal.Handler<Operation<FolioParse.Progress>>()
			{
				@Override
				public void onDispatch(final Operation<FolioParse.Progress> folioParseSignal)
				{
					String folioId = null;
					synchronized (_folioParseOperationLock)
					{
						if (_folioParseOperation != null)
						{
							folioId = _folioParseOperation.getFolioId();
						}
						// Cleared on every completion, so a later onDestroy does not cancel an
						// operation that has already finished.
						_folioParseOperation = null;
					}

					DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!", (folioId == null) ?
							"<unknown>" : folioId);

					// A non-null throwable marks a failed parse; success needs no further action
					// here.
					Throwable ex = folioParseSignal.getThrowable();
					if (ex != null)
					{
						postParseError(ex);
					}
				}
			};

	private HudViewController _hudController;
	private FolioViewController _folioViewController;

	private MenuItem _backButton = null;

	/**
	 * True when the only supported orientation differs from the current one. It makes onCreate
	 * skip view setup and makes onConfigurationChanged recreate the activity.
	 */
	private boolean _activityNeedsRotation = false;

	public FolioActivity()
	{
		// Injecting in the constructor makes every @Inject field usable as soon as the framework
		// instantiates the activity.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final Bundle folioDataBundle = getIntent().getExtras();
		final Folio inflatedFolio = getFolioFromExtras(folioDataBundle);
		// The early return after finish() keeps the rest of onCreate from running on a null folio.
		if (inflatedFolio == null)
		{
			// Content cannot be rendered if the activity was started without arguments
			// or the folio could not be loaded from them
			DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
			finish();
			return;
		}
		else
		{
			_viewModel.setCurrentFolio(inflatedFolio);

			_hudController = _controllerFactory.createHudViewController(this, inflatedFolio);
			_hudController.hideHud(); // Hide the hud to start

			final SupportedOrientations supportedOrientations = _viewModel.getOrientationToRequest();
			// NONE means no orientation suits the folio's articles, so the folio cannot be shown.
			if (supportedOrientations == SupportedOrientations.NONE)
			{
				DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.toast_invalid_articles_error));
				finish();
				return;
			}
			else
			{
				// Request the new orientation
				final Orientation currentOrientation = _deviceUtils.getCurrentOrientation();
				// For example, a PORTRAIT_ONLY folio opened while the device is LANDSCAPE sets the
				// flag to true; any value other than the two single-orientation cases leaves it
				// false.
				if (supportedOrientations == SupportedOrientations.PORTRAIT_ONLY)
				{
					_activityNeedsRotation = (currentOrientation == Orientation.LANDSCAPE);
				}
				else if (supportedOrientations == SupportedOrientations.LANDSCAPE_ONLY)
				{
					_activityNeedsRotation = (currentOrientation == Orientation.PORTRAIT);
				}
				// The orientation is requested even when rotation is needed; the configuration
				// change that follows is what triggers recreate.
				_deviceUtils.setRequestedOrientation(this, supportedOrientations);
			}

			// During the rotation pass nothing else is built. recreate yields a new instance whose
			// flag starts false, so that pass completes the setup.
			if (!_activityNeedsRotation)
			{
				// Pass the folio to the Nav Controller
				_navigationController.setCurrentFolio(inflatedFolio);
				// These handlers keep the back menu item in step with the saved reading positions.
				_navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
				_navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);

				_folioViewController = _controllerFactory.createFolioController(inflatedFolio, this);

				View folioView = _folioViewController.getView();
				setContentView(folioView);
				_gestureListener.setRoot(folioView);
				_gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
				{
					@Override
					public boolean onSingleTapConfirmed(final MotionEvent motionEvent)
					{
						// The tap is consumed only when a HUD controller exists; otherwise false
						// lets it fall through.
						boolean retVal = false;
						if (_hudController != null)
						{
							if (_hudController.hudIsVisible())
							{
								_hudController.hideHud();
							}
							else
							{
								_hudController.showHud();
							}

							retVal = true;
						}
						return retVal;
					}

					@Override
					public boolean onDoubleTapEvent(final MotionEvent motionEvent)
					{
						// Double taps are never consumed here.
						return false;
					}

					@Override
					public boolean onDoubleTap(final MotionEvent motionEvent)
					{
						return false;
					}
				});

				final String folioId = inflatedFolio.getId();
				// The folio's saved focus index is handed to the parse operation along with the
				// folio.
				final int focusIndex = inflatedFolio.getScrollPosition().getFocusIndex();
				// Only cancel and start the parse operation if we are initializing a folio.
				synchronized (_folioParseOperationLock)
				{
					// Any operation left from an earlier setup is cancelled before being replaced,
					// so only one parse ever reports to the handler.
					if (_folioParseOperation != null)
					{
						_folioParseOperation.cancel();
						_folioParseOperation = null;
					}

					_folioParseOperation = _operationFactory.createFolioParseOperation(inflatedFolio, focusIndex);
					// The handler is attached before start, so completion cannot fire before
					// anyone is listening.
					_folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);

					DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", folioId);

					try
					{
						// A DoubleStartException is only logged, and the operation stays stored.
						_folioParseOperation.start(_executor);
					}
					catch (final Operation.DoubleStartException e)
					{
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
					}
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The HUD is hidden every time the activity returns to the foreground.
		_hudController.hideHud();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		// All touches go to the injected gesture detector, whose return value tells the framework
		// whether the event was consumed.
		return _gestureDetector.onTouchEvent(event);
	}

	/**
	 * Returns null for a missing bundle, a missing root directory, a failed stream open, an
	 * unreadable manifest, or a failure while marking the folio as installed.
	 */
	private Folio getFolioFromExtras(final Bundle extrasFromIntent)
	{
		Folio retVal = null;
		if (extrasFromIntent == null)
		{
			DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Bundle extras are null. Arguments are required to start the folio activity");
		}
		else
		{
			final String folioId = extrasFromIntent.getString(ARG_FOLIO_ID);
			if (folioId != null)
			{
				// This is a bundlized object, so inspect the Library.
				retVal = _libraryModel.getFolios().get(folioId);
			}
			else
			{
				// We were given an XML root directory from the outside world

				Object rootDirExtra = extrasFromIntent.get(ARG_FOLIO_DIR);
				if (rootDirExtra == null)
				{
					DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null");
				}
				else
				{
					Object rootDirSchemeExtra = extrasFromIntent.get(ARG_FOLIO_SCHEME);
					// A non-String scheme extra, including a missing one, falls back to
					// FOLIO_DEFAULT_SCHEME.
					final String rootDirScheme = (rootDirSchemeExtra instanceof String) ?
							(String)rootDirSchemeExtra : FOLIO_DEFAULT_SCHEME;
					Object manifestNameExtra = extrasFromIntent.get(ARG_FOLIO_MANIFEST);
					// A non-String manifest extra falls back to "Folio.xml".
					final String manifestName = (manifestNameExtra instanceof String) ?
							(String)manifestNameExtra : "Folio.xml";

					final Uri rootDirUri =
						(rootDirExtra instanceof Uri) ? (Uri)rootDirExtra : Uri.parse(rootDirScheme + "://" + rootDirExtra
								.toString());

					Uri inflatedFolioUri = Uri.withAppendedPath(rootDirUri, manifestName);

					// This is an unregistered folio being opened, so lazily inflate the folio XML
					final Context applicationContext = getApplicationContext();
					final ContentResolver cr = applicationContext.getContentResolver();
					InputStream folioXmlInputStream = null;
					try
					{
						// Opening the stream through the ContentResolver lets the root URI use any
						// scheme it can open, not just file.
						folioXmlInputStream = cr.openInputStream(inflatedFolioUri);

						retVal = _folioXmlReader.readTopLevelFolioXml(folioXmlInputStream, rootDirUri);
						try
						{
							// Mark the folio and its parts as installed using the folio's private modification key
							Field mKeyField = ContentImpl.class.getDeclaredField("modificationKey");
							// The private modificationKey declared on ContentImpl is read by
							// reflection from the folio and used to mark the folio and every part
							// as installed. Any exception resets retVal to null, so a partly
							// marked folio is never returned.
							mKeyField.setAccessible(true);
							ModificationKey key = (ModificationKey) mKeyField.get(retVal);
							retVal.setInstalled(key, true);
							for (String partId : retVal.getPartsMap().keySet())
							{
								retVal.getPartsMap().get(partId).setInstalled(key, true);
							}
						}
						catch (Exception e)
						{
							DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
							retVal = null;
						}
					}
					catch (final FolioReaderException e)
					{
						// An unreadable folio leaves null to be returned
					}
					catch (final FileNotFoundException e)
					{
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
					}
					finally
					{
						// closeQuietly also covers a null stream left when openInputStream threw.
						Closeables.closeQuietly(folioXmlInputStream);
					}
				}
			}
		}
		return retVal;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The final folio reference is captured by the task, so clearing the view model later in
		// onDestroy does not affect a persist that is still queued.
		final Folio folio = _viewModel.getCurrentFolio();
		if (folio != null)
		{
			_executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					DpsLog.d(DpsLogCategory.FOLIO_VIEWMODEL, "Persisting folio model for folio view: id = %s", folio
							.getId());
					try 
					{
						// A SQLException is logged and otherwise ignored; the pause goes on
						// regardless.
						folio.persist();
					} 
					catch (SQLException e)
					{
						DpsLog.e(DpsLogCategory.DATABASE, e);
					}
				}
			});
		}

		// The media manager is notified on every pause, even when there is no folio.
		_mediaPlaybackManager.onActivityPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Teardown runs only when the activity is leaving for good; destruction for a recreate
		// keeps the parse and shared resources.
		if (isFinishing())
		{
			synchronized (_folioParseOperationLock)
			{
				if (_folioParseOperation != null)
				{
					_folioParseOperation.cancel();
					_folioParseOperation = null;
				}
			}

			if (_folioViewController != null)
			{
				_folioViewController.removeContent();
				_folioViewController = null;
			}

			_bitmapFactory.releaseResources();
			_rendererFactory.releaseResources();

			// Clearing the view model's folio makes later readers, such as showAboutDialog, see no
			// current folio.
			_viewModel.setCurrentFolio(null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// The menu is inflated only once the folio controller exists, so the rotation pass shows
		// an empty menu; true is returned either way.
		if (_folioViewController != null)
		{
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.activity_folio, menu);
			menu.removeItem(R.id.menu_about);

			_backButton = menu.findItem(R.id.back_button);
			// Initial visibility comes from the navigation controller; the two signal handlers
			// update it afterwards.
			_backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			case android.R.id.home:
				_navigationController.gotoLibrary();
				return true;
			case R.id.menu_about:
				showAboutDialog();
				return true;
			case R.id.back_button:
				_navigationController.goToLastSavedPosition();
				return true;
			case R.id.toc_button:
				openToc();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onNewIntent(final Intent intent)
	{
		// setIntent must come before recreate so that the recreated onCreate reads the new
		// intent's extras.
		setIntent(intent);
		recreate();
	}

	private void postParseError(final Throwable ex)
	{
		// Toast and finish on the UI thread
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.toast_invalid_articles_error));
				// The toast and finish run on the UI thread because the parse handler may be
				// called from another thread.
				finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (_activityNeedsRotation)
		{
			recreate();            // this will call onCreate
		}
	}


	/** Signal handler to show the back menu item after a reading position is saved. */
	private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>()
	{
		@Override
		public void onDispatch(final Void unused)
		{
			// _backButton stays null until onCreateOptionsMenu runs, so the null check covers
			// positions saved before the menu exists.
			if (_backButton != null && !_backButton.isVisible())
			{
				_backButton.setVisible(true);
			}
		}
	};

	/** Signal handler to hide the back menu item */
	private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>()
	{
		@Override
		public void onDispatch(final Void unused)
		{
			// The item is hidden only when no earlier position remains, and the HUD timer restarts
			// after every navigation back.
			if (!_navigationController.canGoToPreviousReadingPosition())
			{
				_backButton.setVisible(false);
			}
			_hudController.startHudTimer();
		}
	};

	private void openToc()
	{
		startActivity(new Intent(this, TocActivity.class));
		// The HUD is hidden as the table of contents opens, so it does not stay up over the folio.
		_hudController.hideHud();
	}

	/**
	 * Shows a dialog of the current folio configuration
	 */
	private void showAboutDialog()
	{
		Folio folio = _viewModel.getCurrentFolio();
		if (folio == null)
		{
			return;
		}

		// The message holds the folio's local storage id and that of the article at the folio's
		// focus index.
		String message = "Folio ID: " + folio.getLocalStorageId() + "\n";
		Article article = folio.getArticles().get(folio.getScrollPosition().getFocusIndex());
		message += "Article ID: " + article.getLocalStorageId();

		Activity currentActivity = MainApplication.getCurrentActivity();
		if (currentActivity == null)
		{
			DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
			return;
		}
		// The dialog is built on MainApplication's current activity. The OK listener does nothing,
		// so the button only closes the dialog.
		new AlertDialog.Builder(currentActivity).setMessage(message).setPositiveButton(R.string.alert_ok,
				new DialogInterface.OnClickListener()
				{
					public void onClick(final DialogInterface dialog, final int id)
					{
					}
				}).show();
	}
}
