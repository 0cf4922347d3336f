/*
 * Presents the library's folios in a cover grid sorted by id and keeps that grid current by
 * redrawing on the UI thread whenever the library model's folio collection adds or removes an
 * entry. Taps and long presses on covers either open the folio viewer or start download or archive
 * operations on the shared background executor. Links in the info view either open an in-app
 * sign-in dialog or go to the external intent handler. When the app ships a banner, a
 * JavaScript-enabled WebView goes at the top with the authentication and library-model APIs
 * exposed to its script, and both APIs are released in onDestroy.
 */
package com.belleno.emea.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belleno.emea.and.auth.AuthenticationProvider;
import com.belleno.emea.and.configuration.SettingsService;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.folioview.FolioActivity;
import com.belleno.emea.and.library.CoverGridView;
import com.belleno.emea.and.library.LibraryInfoView;
import com.belleno.emea.and.library.PreviewCachingStrategyFactory;
import com.belleno.emea.and.library.api.AuthenticationApi;
import com.belleno.emea.and.library.api.AuthenticationApiFactory;
import com.belleno.emea.and.library.api.LibraryModelApi;
import com.belleno.emea.and.library.api.LibraryModelApiFactory;
import com.belleno.emea.and.library.model.LibraryModel;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.purchasing.PurchasingServiceFactory;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.utils.AssetUtils;
import com.belleno.emea.and.utils.ExternalIntentHandler;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;
import com.belleno.emea.and.utils.factories.OperationFactory;
import com.belleno.emea.and.utils.operation.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import stubs.billing.BillingService;

/**
 * The launcher and home: the library's folios as covers (tapping one opens it when viewable and
 * downloads it when not installed; a long press on a downloaded one offers to archive it), the info
 * texts, and the entitlement banner when the app ships one.
 */
public class LibraryActivity extends Activity
{
	/** The scheme of the info text's sign-in link. */
	static final String SIGN_IN_SCHEME = "signin";

	/**
	 * All injected fields are filled in the constructor from the application graph, so
	 * MainApplication.onCreate must have built that graph before this activity is instantiated.
	 */
	@Inject LibraryModel _libraryModel;
	@Inject PreviewCachingStrategyFactory _previewCachingStrategyFactory;
	@Inject AssetUtils _assetUtils;
	@Inject AuthenticationApiFactory _authenticationApiFactory;
	@Inject LibraryModelApiFactory _libraryModelApiFactory;
	@Inject AuthenticationProvider _authenticationProvider;
	@Inject PurchasingServiceFactory _purchasingServiceFactory;
	@Inject SettingsService _settingsService;
	@Inject ExternalIntentHandler _externalIntentHandler;
	@Inject OperationFactory _operationFactory;
	@Inject BackgroundExecutor _executor;

	private CoverGridView _coverGridView;
	/**
	 * Both APIs are created only inside createBanner and stay null when there is no banner; they
	 * are always set together, which is why onDestroy checks only _authenticationApi before
	 * releasing both.
	 */
	private AuthenticationApi _authenticationApi;
	private LibraryModelApi _libraryModelApi;

	/**
	 * Subscribed to both the add and remove signals, and ignores its argument: every change
	 * re-reads the whole collection. The redraw is posted to the UI thread because only that
	 * thread may touch the grid, whichever thread dispatched the change.
	 */
	private final Signal.Handler<List<Folio>> _foliosChangedHandler = new Signal.Handler<List<Folio>>()
	{
		@Override
		public void onDispatch(List<Folio> folios)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					showFolios();
				}
			});
		}
	};

	/**
	 * Injecting here rather than in onCreate means every collaborator is ready before any
	 * lifecycle callback runs.
	 */
	public LibraryActivity()
	{
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Inflated without a parent so that the root can become the content view and later take
		// the banner as its first child.
		ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_library, null);
		setContentView(root);

		((LibraryInfoView) findViewById(R.id.library_info)).setOnLinkClickListener(new LibraryInfoView.OnLinkClickListener()
		{
			@Override
			public void onClick(String url)
			{
				openLink(Uri.parse(url));
			}
		});

		_coverGridView = (CoverGridView) findViewById(R.id.cover_grid);
		_coverGridView.setOnScrollListener(_previewCachingStrategyFactory.create(_coverGridView));
		_coverGridView.setOnFolioClickListener(new CoverGridView.OnFolioClickListener()
		{
			@Override
			public void onFolioClick(Folio folio)
			{
				openOrDownload(folio);
			}
		});
		_coverGridView.setOnFolioLongClickListener(new CoverGridView.OnFolioLongClickListener()
		{
			@Override
			public void onFolioLongClick(Folio folio, CharSequence title)
			{
				askToArchive(folio, title);
			}
		});

		// The banner goes in at index 0, above everything else. Its LinearLayout params assume the
		// inflated root is a LinearLayout.
		if (_assetUtils.evaluateBannerAvailability())
		{
			root.addView(createBanner(), 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// The activity subscribes before the first showFolios, so a change landing between the
		// snapshot and the subscription still triggers a redraw. The library update started next
		// reports its results through these same signals.
		_libraryModel.getFolios().getAddSignal().add(_foliosChangedHandler);
		_libraryModel.getFolios().getRemoveSignal().add(_foliosChangedHandler);
		showFolios();
		startOperation(_operationFactory.createLibraryUpdate());
	}

	@Override
	protected void onDestroy()
	{
		// The model outlives the activity, so leaving the handler registered would keep this
		// activity reachable and redraw a grid that no longer exists.
		_libraryModel.getFolios().getAddSignal().remove(_foliosChangedHandler);
		_libraryModel.getFolios().getRemoveSignal().remove(_foliosChangedHandler);
		if (_authenticationApi != null)
		{
			_authenticationApi.release();
			_libraryModelApi.release();
		}
		super.onDestroy();
	}

	/** Shows a sign-in dialog; its credentials go to the authentication provider. */
	public void showAuthentication()
	{
		final EditText user = new EditText(this);
		user.setHint("E-mail");
		final EditText password = new EditText(this);
		password.setHint("Password");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		form.addView(user);
		form.addView(password);
		new AlertDialog.Builder(this)
				.setTitle("Sign in")
				.setView(form)
				.setPositiveButton("Sign in", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The fields are read only when the button is pressed. signIn then moves
						// the blocking network call off the UI thread.
						signIn(user.getText().toString(), password.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * Starts the purchase of the default subscription in the app's marketplace; called from the
	 * banner's script thread too. A paid answer makes the library subscribed.
	 */
	public void showSubscription()
	{
		// Posting keeps the billing flow and any toast on the UI thread, even when the banner's
		// script calls in from another thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				BillingService billingService = _purchasingServiceFactory.createPurchasingService();
				// A null billing service means this build sells no subscriptions. The user gets a
				// toast and nothing else happens.
				if (billingService == null)
				{
					DpsLog.toast(DpsLogCategory.ACTIVITY, "Subscriptions are not sold in this app");
					return;
				}
				billingService.purchaseSubscription(LibraryActivity.this,
						_settingsService.getString(SettingsService.AMAZON_DEFAULTSUB),
						new BillingService.PurchaseListener()
						{
							@Override
							public void onPurchaseFinished(String sku, boolean paid)
							{
								// Only a paid answer changes state. A cancelled or unpaid purchase
								// leaves the subscription flag as it was, and nothing here ever
								// sets it back to false.
								if (paid)
								{
									_libraryModel.setCurrentlySubscribed(true);
								}
							}
						});
			}
		});
	}

	private WebView createBanner()
	{
		WebView banner = new WebView(this);
		banner.getSettings().setJavaScriptEnabled(true);
		// Both interfaces are registered before loadUrl because a WebView exposes added JavaScript
		// interfaces only from the next page load onward. Loading first would leave the banner's
		// script without them.
		_authenticationApi = _authenticationApiFactory.createAuthenticationApi(this, banner);
		banner.addJavascriptInterface(_authenticationApi, AuthenticationApi.JAVASCRIPT_PATH);
		_libraryModelApi = _libraryModelApiFactory.createLibraryModelApi(this, banner);
		banner.addJavascriptInterface(_libraryModelApi, LibraryModelApi.JAVASCRIPT_PATH);
		banner.loadUrl(AssetUtils.BANNER_URL);
		return banner;
	}

	private void signIn(final String user, final String password)
	{
		// Only a refusal or failure is reported here. A successful sign-in shows up through the
		// provider's authentication-changed signal instead.
		_executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				if (!_authenticationProvider.signIn(user, password))
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							DpsLog.toast(DpsLogCategory.DISTRIBUTION, "Sign-in failed: wrong e-mail or password");
						}
					});
				}
			}
		});
	}

	private void openLink(Uri uri)
	{
		// Links with the sign-in scheme stay in the app. Every other link goes out as an
		// ACTION_VIEW intent, and a false answer from the handler, meaning nothing could open it,
		// is only logged.
		if (SIGN_IN_SCHEME.equals(uri.getScheme()))
		{
			showAuthentication();
		}
		else if (!_externalIntentHandler.handleIntent(new Intent(Intent.ACTION_VIEW, uri)))
		{
			DpsLog.e(DpsLogCategory.ACTIVITY, "No activity opens %s", uri);
		}
	}

	private void openOrDownload(Folio folio)
	{
		// A download starts only for a folio that is not installed and has no state-changing
		// operation in progress, so repeated taps do not queue duplicate downloads. The viewer
		// check below is independent: a folio that is viewable but not yet installed gets both the
		// download and the viewer at once.
		if (!folio.isInstalled() && folio.getCurrentStateChangingOperation() == null)
		{
			startOperation(_operationFactory.createFolioDownload(folio));
		}
		if (folio.isViewable())
		{
			// Only the folio's id is passed, so the viewer must look the folio up again itself.
			startActivity(new Intent(this, FolioActivity.class).putExtra(FolioActivity.ARG_FOLIO_ID, folio.getId()));
		}
	}

	/** Asks whether to archive a downloaded folio that no operation is changing. */
	private void askToArchive(final Folio folio, CharSequence title)
	{
		// A folio that is neither installed nor viewable, or that an operation is already
		// changing, gets no dialog at all and no message.
		if ((folio.isInstalled() || folio.isViewable()) && folio.getCurrentStateChangingOperation() == null)
		{
			new AlertDialog.Builder(this)
					.setTitle(title)
					.setPositiveButton("Archive", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							startOperation(_operationFactory.createFolioArchive(folio));
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
		}
	}

	private void startOperation(Operation<?> operation)
	{
		try
		{
			// Starting an operation that has already started throws DoubleStartException. The
			// exception is logged and swallowed, so a repeated start never crashes the activity.
			operation.start(_executor);
		}
		catch (Operation.DoubleStartException e)
		{
			DpsLog.e(DpsLogCategory.ACTIVITY, e);
		}
	}

	/** The library's folios, ordered by id. */
	private void showFolios()
	{
		List<Folio> folios;
		// The values are copied under the collection's own lock so the copy cannot race with a
		// concurrent add or remove. Sorting and handing the list to the grid then happen outside
		// the lock, on the private copy.
		synchronized (_libraryModel.getFolios())
		{
			folios = new ArrayList<Folio>(_libraryModel.getFolios().values());
		}
		Collections.sort(folios, new Comparator<Folio>()
		{
			@Override
			public int compare(Folio a, Folio b)
			{
				// The covers are sorted ascending by the ids' natural order, which keeps the grid
				// order stable whatever order the collection iterates in.
				return a.getId().compareTo(b.getId());
			}
		});
		_coverGridView.setFolios(folios);
	}
}
