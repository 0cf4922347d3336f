/*
 * Runs a subclass's doWork at most once and records how it ended, so other threads can read the
 * state, progress and failure without blocking. The object lock guards every state change. start
 * marks the operation started and hands it to an executor, whose thread calls run. run moves
 * INITIAL to ACTIVE, runs doWork, settles COMPLETED or FAILED through setEndState, then dispatches
 * the work-done signal. cancel and suspend change the same state from any thread, but doWork
 * notices only when it calls checkForInterruption.
 */
package com.belleno.emea.and.utils.operation;

import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.signal.SignalFactory;
import com.belleno.emea.and.utils.ModificationKey;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * A unit of work on a model object (its owner). {@link #start} runs {@link #doWork} once on an
 * executor, {@link #run} on the caller's thread. A failure is kept for {@link #getThrowable} and
 * never thrown; a cancelled or suspended run is not a failure. The work-done signal dispatches the
 * operation when doWork ends.
 */
public abstract class Operation<P> implements Runnable {
	/**
	 * Checked, so every caller of start must handle a second start; the constructor is
	 * package-private, so only this package creates one.
	 */
	public static class DoubleStartException extends Exception {
		private static final long serialVersionUID = 1L;

		DoubleStartException(String message) {
			super(message);
		}
	}

	/**
	 * Thrown by {@link #checkForInterruption} once the operation is suspended.
	 */
	public static class SuspensionException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	/** The key through which this operation changes its owner. */
	protected final ModificationKey _key = new ModificationKey();
	protected boolean _isPausable;
	/**
	 * When a subclass sets this false, cancel always returns false and leaves the state as it is.
	 */
	protected boolean _isCancelable = true;
	protected boolean _isDeterminate;

	/** Dispatched by a subclass when the operation leaves its owner. */
	protected final SignalFactory.SignalImpl<Operation<P>> _removedSignal = new SignalFactory.SignalImpl<Operation<P>>();
	/**
	 * Not dispatched when run returns early, for example after a cancel that came before the
	 * executor reached the task.
	 */
	private final SignalFactory.SignalImpl<Operation<P>> _workDoneSignal = new SignalFactory.SignalImpl<Operation<P>>();

	/**
	 * Volatile so the getters see the latest value without the lock; writes to _state happen only
	 * in synchronized code.
	 */
	private volatile OperationState _state = OperationState.INITIAL;
	private volatile Throwable _throwable;
	private volatile P _progress;
	private volatile Object _owner;
	/**
	 * Read only by start. run guards itself with _state, so a direct run followed by start
	 * executes doWork only once.
	 */
	private boolean _started;

	protected Operation(boolean isPausable) {
		_isPausable = isPausable;
	}

	protected abstract void doWork() throws Throwable;

	/**
	 * Hands the operation to the executor; an operation starts at most once.
	 */
	public void start(Executor executor) throws DoubleStartException {
		// The check and the set happen under one lock, so two threads racing start cannot both
		// submit the task.
		synchronized (this) {
			if (_started) {
				throw new DoubleStartException("Operation already started: " + this);
			}
			_started = true;
		}
		// If the executor rejects the task, _started stays true and the operation cannot be
		// started again.
		executor.execute(this);
	}

	/**
	 * Runs doWork on this thread unless the operation already ran or was cancelled.
	 */
	@Override
	public void run() {
		synchronized (this) {
			// Only INITIAL goes on. A second run, or a run after cancel, returns at once without
			// dispatching the signal.
			if (_state != OperationState.INITIAL) {
				return;
			}
			_state = OperationState.ACTIVE;
		}
		try {
			// Everything doWork throws lands in the catch, including CancellationException or
			// SuspensionException from checkForInterruption. setEndState then keeps CANCELLED or
			// SUSPENDED instead of FAILED.
			doWork();
			setEndState(OperationState.COMPLETED, null);
		} catch (Throwable t) {
			setEndState(OperationState.FAILED, t);
		}
		// Dispatched outside the lock and after the end state is set, so listeners read the final
		// state and throwable.
		_workDoneSignal.dispatch(this);
	}

	/**
	 * Shares the lock with cancel and suspend, so whichever enters first decides the end. If
	 * cancel wins the race, the state stays CANCELLED and the throwable stays null.
	 */
	private synchronized void setEndState(OperationState state, Throwable t) {
		// A cancel or suspend already moved the state; that end state is kept and is no failure.
		if (_state == OperationState.ACTIVE) {
			_state = state;
			_throwable = t;
		}
	}

	/**
	 * @return true when the operation was waiting or active and is now cancelled
	 */
	public synchronized boolean cancel() {
		// COMPLETED, FAILED, SUSPENDED and CANCELLED all return false, so a repeated cancel
		// reports false.
		if (!_isCancelable || (_state != OperationState.INITIAL && _state != OperationState.ACTIVE)) {
			return false;
		}
		// An INITIAL operation cancelled here never runs doWork, because run finds a state other
		// than INITIAL.
		_state = OperationState.CANCELLED;
		return true;
	}

	/**
	 * @return true when the active operation is now suspended
	 */
	public synchronized boolean suspend() {
		// An INITIAL operation cannot be suspended and stays runnable.
		if (_state != OperationState.ACTIVE) {
			return false;
		}
		_state = OperationState.SUSPENDED;
		return true;
	}

	/**
	 * The point where doWork notices a cancel or suspend.
	 *
	 * @param throwIfInterrupted throw CancellationException / SuspensionException rather than return
	 * @return whether the operation was cancelled or suspended
	 */
	protected boolean checkForInterruption(boolean throwIfInterrupted) throws SuspensionException {
		// Read once into a local, so both checks and the result see the same value while another
		// thread may change _state.
		OperationState state = _state;
		if (throwIfInterrupted && state == OperationState.CANCELLED) {
			throw new CancellationException("Operation cancelled: " + this);
		}
		if (throwIfInterrupted && state == OperationState.SUSPENDED) {
			throw new SuspensionException();
		}
		// With throwIfInterrupted false, doWork must stop by returning. It still ends CANCELLED or
		// SUSPENDED, because setEndState keeps that state.
		return state == OperationState.CANCELLED || state == OperationState.SUSPENDED;
	}

	protected void updateProgress(P progress) {
		// A plain volatile write that dispatches no signal, so callers poll getProgress.
		_progress = progress;
	}

	public P getProgress() {
		return _progress;
	}

	public OperationState getState() {
		return _state;
	}

	public boolean isActive() {
		return _state == OperationState.ACTIVE;
	}

	/**
	 * @return what doWork threw, or null after success, cancel or suspend
	 */
	public Throwable getThrowable() {
		return _throwable;
	}

	public Object getOwner() {
		return _owner;
	}

	public void setOwner(Object owner) {
		_owner = owner;
	}

	/**
	 * Called once the injected fields are set; subclasses extend it.
	 */
	public void postConstruct() {}

	public Signal<Operation<P>> getWorkDoneSignal() {
		return _workDoneSignal;
	}

	public Signal<Operation<P>> getRemovedSignal() {
		return _removedSignal;
	}
}
