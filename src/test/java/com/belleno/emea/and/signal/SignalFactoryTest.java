/*
 * Tests the signals made by SignalFactory and the signaling collections. _signal is a new String
 * signal for each test, and recorder handlers log "name:data" into _calls, so every assertion
 * compares the exact sequence of handler calls across dispatches.
 */
package com.belleno.emea.and.signal;

import static org.junit.Assert.*;

import com.belleno.emea.and.signal.collection.SignalingArrayList;
import com.belleno.emea.and.signal.collection.SignalingHashMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signals, and the signaling collections with the factory that the application injects. */
@RunWith(RobolectricTestRunner.class)
public class SignalFactoryTest {
	private final SignalFactory.SignalImpl<String> _signal = new SignalFactory().createSignal();
	private final List<String> _calls = new ArrayList<>();

	private Signal.Handler<String> recorder(final String name) {
		return data -> _calls.add(name + ":" + data);
	}

	@Test
	public void addOnceFiresOnceAndAddFiresEachTime() {
		_signal.add(recorder("a"));
		_signal.addOnce(recorder("o"));
		_signal.dispatch("1");
		_signal.dispatch("2");
		// Handlers fire in the order they were added, and the once handler is dropped after its
		// first dispatch, so "2" reaches only a.
		assertEquals(List.of("a:1", "o:1", "a:2"), _calls);
	}

	@Test
	public void removeDuringDispatchIsSafeAndTakesEffectAtOnce() {
		final Signal.Handler<String> later = recorder("later");
		// An array holds the handler because a lambda cannot refer to itself in its own
		// initializer, and it needs itself to call remove.
		final Signal.Handler<String>[] self = new Signal.Handler[1];
		self[0] = data -> {
			_calls.add("self:" + data);
			_signal.remove(self[0]);
			_signal.remove(later);
			_signal.add(recorder("added"));
		};
		_signal.add(self[0]);
		_signal.add(later);
		_signal.dispatch("1");
		// later, removed during the dispatch of "1", never sees it, and the handler added during
		// that dispatch is not called for "1" either.
		assertEquals(List.of("self:1"), _calls);
		_signal.dispatch("2");
		assertEquals(List.of("self:1", "added:2"), _calls);
	}

	@Test
	public void removeDropsAnAddOnceHandlerBeforeItFires() {
		Signal.Handler<String> once = recorder("o");
		_signal.addOnce(once);
		_signal.remove(once);
		_signal.dispatch("1");
		assertTrue(_calls.isEmpty());
	}

	@Test
	public void aSignalingListSignalsTheElementsRemovedAndANewOrder() {
		SignalingArrayList<String> list = new SignalingArrayList<>();
		list.addAll(List.of("b", "a", "b", "c"));
		list.getRemoveSignal().add(removed -> _calls.add("removed:" + removed));
		list.getReorderSignal().add(sorted -> _calls.add("sorted:" + sorted));
		// Both "b" entries go and the absent "x" is ignored; the remove signal carries every
		// removed element, duplicates included.
		list.removeAll(List.of("b", "x"));
		// The reorder signal carries the list in its new order, [c, a].
		list.sort(Comparator.reverseOrder());
		assertEquals(List.of("removed:[b, b]", "sorted:[c, a]"), _calls);
	}

	@Test
	public void aClonedSignalingMapSignalsOnlyItsOwnChanges() {
		SignalingHashMap<String, String> map = new SignalingHashMap<>();
		map.getAddSignal().add(added -> _calls.add("added:" + added));
		// The handler was added to the original map, and the clone does not share it, so putting
		// into the clone dispatches nothing.
		map.clone().put("k", "v");
		assertTrue(_calls.isEmpty());
	}
}
