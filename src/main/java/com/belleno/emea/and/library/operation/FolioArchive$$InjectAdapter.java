/*
 * Dagger members-injection binding that fills the injected fields of an existing FolioArchive. The
 * linker calls attach first, which looks up one binding per dependency by its key string.
 * getDependencies then reports those bindings as members-injection dependencies. injectMembers
 * copies one instance from each binding into the target's package-visible fields and then
 * delegates to the Operation binding, so inherited fields are filled too. attach must run before
 * injectMembers, because the binding fields stay null until it does.
 */
package com.belleno.emea.and.library.operation;

import com.belleno.emea.and.auth.AuthenticationProvider;
import com.belleno.emea.and.configuration.SettingsService;
import com.belleno.emea.and.library.model.LibraryModel;
import com.belleno.emea.and.persistence.PersistenceManager;
import com.belleno.emea.and.persistentcache.PersistentCacheManager;
import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.operation.Operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FolioArchive$$InjectAdapter extends Binding< FolioArchive > implements MembersInjector< FolioArchive >
{
	private Binding< FileUtils >				_fileUtils;
	private Binding< PersistentCacheManager >	_persistentCacheManager;
	private Binding< PersistenceManager >		_persistenceManager;
	private Binding< SettingsService >			_settingsService;
	private Binding< AuthenticationProvider >	_authenticationProvider;
	private Binding< LibraryModel >				_libraryModel;
	private Binding< Operation >				supertype;

	public FolioArchive$$InjectAdapter()
	{
		// Only the members/ key is given and the provide key is null, so this binding can inject
		// into a FolioArchive but cannot construct one; false marks it as not a singleton.
		super( null, "members/com.belleno.emea.and.library.operation.FolioArchive", false, FolioArchive.class );
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public void attach( final Linker linker )
	{
		_fileUtils = (Binding< FileUtils >) linker.requestBinding( "com.belleno.emea.and.utils.FileUtils", FolioArchive.class );
		_persistentCacheManager = (Binding< PersistentCacheManager >) linker.requestBinding( "com.belleno.emea.and.persistentcache.PersistentCacheManager",
				FolioArchive.class );
		_persistenceManager = (Binding< PersistenceManager >) linker.requestBinding( "com.belleno.emea.and.persistence.PersistenceManager", FolioArchive.class );
		_settingsService = (Binding< SettingsService >) linker.requestBinding( "com.belleno.emea.and.configuration.SettingsService", FolioArchive.class );
		_authenticationProvider = (Binding< AuthenticationProvider >) linker
				.requestBinding( "com.belleno.emea.and.auth.AuthenticationProvider", FolioArchive.class );
		_libraryModel = (Binding< LibraryModel >) linker.requestBinding( "com.belleno.emea.and.library.model.LibraryModel", FolioArchive.class );
		// The supertype is looked up by its members/ key, because Operation only needs field
		// injection here, not construction; the trailing flags relax the checks for this one
		// lookup.
		supertype = (Binding< Operation >) linker.requestBinding( "members/com.belleno.emea.and.utils.operation.Operation", FolioArchive.class,
				false, true );
	}

	@Override
	public void getDependencies( final Set< Binding< ? > > getBindings, final Set< Binding< ? > > injectMembersBindings )
	{
		// Every binding goes into the members-injection set and none into the get set, because
		// this binding never provides instances itself.
		injectMembersBindings.add( _fileUtils );
		injectMembersBindings.add( _persistentCacheManager );
		injectMembersBindings.add( _persistenceManager );
		injectMembersBindings.add( _settingsService );
		injectMembersBindings.add( _authenticationProvider );
		injectMembersBindings.add( _libraryModel );
		injectMembersBindings.add( supertype );
	}

	@Override
	public void injectMembers( final FolioArchive object )
	{
		object._fileUtils = _fileUtils.get();
		object._persistentCacheManager = _persistentCacheManager.get();
		object._persistenceManager = _persistenceManager.get();
		object._settingsService = _settingsService.get();
		object._authenticationProvider = _authenticationProvider.get();
		object._libraryModel = _libraryModel.get();
		// Delegating here means fields declared on Operation are injected along with the ones set
		// above.
		supertype.injectMembers( object );
	}
}
