/*
 * SignalImpl keeps its handlers in a linked map keyed by handler: the order of adding is kept, and
 * adding a handler again only replaces its once flag. dispatch copies the keys under the lock,
 * then checks each handler again under the lock before calling it outside the lock. Handlers can
 * therefore add, remove or dispatch from inside a call without deadlock.
 */
package com.belleno.emea.and.signal;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Creates signals; the owner of a signal keeps the {@link SignalImpl} to dispatch and hands it out
 * as a {@link Signal}.
 */
public class SignalFactory {
	@Inject
	public SignalFactory() {}

	public <T> SignalImpl<T> createSignal() {
		return new SignalImpl<T>();
	}

	public static class SignalImpl<T> implements Signal<T> {
		/** Handler to its once flag, in the order added. */
		private final Map<Handler<T>, Boolean> _handlers = new LinkedHashMap<Handler<T>, Boolean>();

		@Override
		public synchronized void add(Handler<T> handler) {
			// Adding with add a handler already added with addOnce makes it permanent, and the
			// reverse also holds.
			_handlers.put(handler, Boolean.FALSE);
		}

		@Override
		public synchronized void addOnce(Handler<T> handler) {
			_handlers.put(handler, Boolean.TRUE);
		}

		@Override
		public synchronized void remove(Handler<T> handler) {
			_handlers.remove(handler);
		}

		/**
		 * Calls the handlers registered when the dispatch starts, except those removed meanwhile.
		 */
		public void dispatch(T data) {
			Object[] handlers;
			synchronized (this) {
				// A snapshot, so handlers added during this dispatch first run on the next one.
				handlers = _handlers.keySet().toArray();
			}
			for (Object h : handlers) {
				@SuppressWarnings("unchecked") Handler<T> handler = (Handler<T>) h;
				synchronized (this) {
					Boolean once = _handlers.get(handler);
					if (once == null) {
						continue;
					}
					if (once) {
						// Removed before the call, so a nested dispatch started by this handler
						// does not run it a second time.
						_handlers.remove(handler);
					}
				}
				// Called outside the lock so that a slow handler does not block add or remove on
				// other threads.
				handler.onDispatch(data);
			}
		}
	}
}
