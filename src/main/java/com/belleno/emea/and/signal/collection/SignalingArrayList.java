/*
 * An ArrayList that reports its changes through three signals: add, remove and reorder. The
 * mutating overrides call the ArrayList method first and dispatch only when it reports a change.
 * Add and remove signals carry a list of the elements affected. The reorder signal carries the
 * list itself. Each instance builds its signals from one static SignalFactory that is shared by
 * all instances, so that factory must be injected before the first instance is created.
 */
package com.belleno.emea.and.signal.collection;

import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.signal.SignalFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class SignalingArrayList<E> extends ArrayList<E> implements SignalingList<E> {
	private static final long	serialVersionUID	= 4281171889657403472L;
	/**
	 * Created per instance while fields initialize; if the static factory is still null,
	 * construction fails with a NullPointerException.
	 */
	protected final SignalFactory.SignalImpl<List<E>>	_addSignal			= _signalFactory.createSignal();
	protected final SignalFactory.SignalImpl<List<E>>	_removeSignal		= _signalFactory.createSignal();
	protected final SignalFactory.SignalImpl<List<E>>	_reorderSignal		= _signalFactory.createSignal();
	
	/**
	 * Static and shared by every instance; filled by SignalingArrayList$$StaticInjection.
	 */
	@Inject static SignalFactory	_signalFactory;
	
	@Override
	public boolean add(E object) {
		boolean result;
		if (super.add(object)) {
			// Listeners always get a List, even for one element, so single and bulk adds share one
			// payload shape.
			List<E> objects = new ArrayList<E>();
			objects.add(object);
			_addSignal.dispatch(objects);
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}
	
	@Override
	public void add(int index, E object) {
		// An out-of-range index throws here, before any signal is sent.
		super.add(index, object);
		List<E> objects = new ArrayList<E>();
		objects.add(object);
		_addSignal.dispatch(objects);
	}
	
	@Override
	public boolean addAll(Collection<? extends E> objects) {
		boolean result;
		// An empty argument leaves the list unchanged, so super returns false and no signal is
		// sent; otherwise the payload is a copy of the argument, in its order.
		if (super.addAll(objects)) {
			_addSignal.dispatch(new ArrayList<E>(objects));
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}
	
	@Override
	public boolean addAll(int index, Collection<? extends E> objects) {
		boolean result;
		if (super.addAll(index, objects)) {
			_addSignal.dispatch(new ArrayList<E>(objects));
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}
	
	@Override
	public void clear() {
		// The snapshot is taken before clearing so listeners receive the removed elements;
		// clearing an empty list sends nothing.
		if (!isEmpty()) {
			@SuppressWarnings("unchecked")
			List<E> removed = (List<E>) clone();
			super.clear();
			_removeSignal.dispatch(removed);
		}
	}
	
	@Override
	public E remove(int index) {
		List<E> objects = new ArrayList<E>();
		E result = super.remove(index);
		// A null element removed at this index sends no remove signal.
		if (result != null) {
			objects.add(result);
			_removeSignal.dispatch(objects);
		}
		
		return result;
	}
	
	@Override
	public boolean remove(Object object) {
		boolean result;
		// Only the first matching element is removed; the payload is the argument itself, cast to
		// E.
		if (super.remove(object)) {
			List<E> objects = new ArrayList<E>();
			
			@SuppressWarnings("unchecked")
			E item = (E) object;
			
			objects.add(item);
			_removeSignal.dispatch(objects);
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}
	
	@Override
	public boolean removeAll(Collection<?> objects) {
		boolean result;
		// The removed elements are found before removal by keeping, in a copy, only those that
		// objects contains, duplicates included: for [a, b, a] and removeAll([a]) the payload is
		// [a, a].
		List<E> removed = new ArrayList<E>(this);
		removed.retainAll(objects);
		if (super.removeAll(objects)) {
			_removeSignal.dispatch(removed);
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}
	
	@Override
	public Signal<List<E>> getAddSignal() {
		return _addSignal;
	}
	
	@Override
	public Signal<List<E>> getRemoveSignal() {
		return _removeSignal;
	}
	
	@Override
	public Signal<List<E>> getReorderSignal() {
		return _reorderSignal;
	}
	
	@Override
	public void sort(Comparator<? super E> comparator) {
		@SuppressWarnings("unchecked")
		List<E> clone = (List<E>) clone();
		super.sort(comparator);
		// Compares against the pre-sort snapshot element by element in order, so a sort that
		// leaves the order unchanged sends no reorder signal; the payload is this live list, not a
		// copy.
		if (!this.equals(clone)) {
			_reorderSignal.dispatch(this);
		}
	}
}
