/*
 * Shared base of the model objects, Folio among them. It joins a persisted installed flag with an
 * in-memory hold that one Operation at a time can take. setCurrentStateChangingOperation records
 * the holder and its key, and checkKey, called first by every keyed setter here and in subclasses,
 * then rejects other keys with IllegalStateException. Each change dispatches a single-entry list
 * of PropertyChange on the changed signal.
 */
package com.belleno.emea.and.model;

import com.belleno.emea.and.persistence.Persistable;
import com.belleno.emea.and.persistence.PostConstruct;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.signal.SignalFactory;
import com.belleno.emea.and.utils.ModificationKey;
import com.belleno.emea.and.utils.operation.Operation;
import com.j256.ormlite.field.DatabaseField;

import java.util.Collections;
import java.util.List;

/**
 * Base of the model objects: the installed state, the operation currently changing the object, and a
 * change signal. Keyed mutators accept the object's own key, any key while no operation holds the
 * object, and only the holding operation's key while one does.
 */
public abstract class ContentImpl<T extends ContentImpl<T>> implements Persistable, PostConstruct {
	/**
	 * Created per object and always passes checkKey, whoever holds the object.
	 */
	private final ModificationKey modificationKey = new ModificationKey();

	/**
	 * Null while no operation holds the object, which lets any key through.
	 */
	private ModificationKey _operationKey;

	private Operation<?> _currentStateChangingOperation;

	@DatabaseField
	volatile boolean _installed;

	private final SignalFactory.SignalImpl<List<PropertyChange<T>>> _changedSignal;

	protected ContentImpl(SignalFactory signalFactory) {
		_changedSignal = signalFactory.createSignal();
	}

	protected synchronized void checkKey(ModificationKey key) {
		// Three cases: the object's own key always passes, any key passes while nothing holds the
		// object, and otherwise only the holder's key passes; with operation A holding, B's key
		// throws a message naming A.
		if (key != modificationKey && _operationKey != null && key != _operationKey) {
			throw new IllegalStateException(this + " is being changed by " + _currentStateChangingOperation);
		}
	}

	@SuppressWarnings("unchecked")
	protected void dispatchChange(String propertyName) {
		// The unchecked cast holds because T is the subclass's own type.
		_changedSignal.dispatch(Collections.singletonList(new PropertyChange<T>((T) this, propertyName)));
	}

	public Signal<List<PropertyChange<T>>> getChangedSignal() {
		return _changedSignal;
	}

	public boolean isInstalled() {
		return _installed;
	}

	public void setInstalled(ModificationKey key, boolean installed) {
		checkKey(key);
		_installed = installed;
		dispatchChange("isInstalled");
	}

	public synchronized Operation<?> getCurrentStateChangingOperation() {
		return _currentStateChangingOperation;
	}

	/**
	 * An operation holds the object with its own key; passing a null operation releases it.
	 */
	public void setCurrentStateChangingOperation(ModificationKey key, Operation<?> operation) {
		// The check and both field writes share one monitor, so no thread sees an operation
		// recorded without its key.
		synchronized (this) {
			checkKey(key);
			_currentStateChangingOperation = operation;
			// The key passed becomes the holder key, so later keyed calls must present that same
			// key; a null operation clears it.
			_operationKey = operation == null ? null : key;
		}
		// Dispatched after the synchronized block, so handlers run without this object's monitor
		// held.
		dispatchChange("currentStateChangingOperation");
	}

	@Override
	public void postConstruct() {}

	@Override
	public boolean shouldPostConstruct() {
		// Base objects need no loading after ORMLite builds them; Folio overrides this.
		return false;
	}
}
