/*
 * Subscription side of a signal. Dispatching belongs to SignalImpl, so holders of this interface
 * can only add and remove handlers.
 */
package com.belleno.emea.and.signal;

/**
 * A typed notification that handlers subscribe to. Dispatch is synchronous on the dispatching
 * thread; handlers may be added and removed from any thread, also while a dispatch runs.
 */
public interface Signal<T> {
	interface Handler<T> {
		void onDispatch(T data);
	}

	void add(Handler<T> handler);

	/**
	 * The handler runs on the next dispatch only, then is removed.
	 */
	void addOnce(Handler<T> handler);

	void remove(Handler<T> handler);
}
