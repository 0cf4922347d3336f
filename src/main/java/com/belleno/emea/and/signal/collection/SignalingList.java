/*
 * Lets callers read a signaling list and listen to it without exposing add, remove or clear. It
 * declares List's query methods, getters for the add, remove and reorder signals, and sort. In
 * SignalingArrayList, each signal's payload is a list of elements.
 */
package com.belleno.emea.and.signal.collection;

import com.belleno.emea.and.signal.Signal;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public interface SignalingList<E> extends Iterable<E> {
	
	public abstract int size();
	
	public abstract boolean isEmpty();
	
	public abstract boolean contains(Object object);
	
	@Override
	public abstract Iterator<E> iterator();
	
	public abstract Object[] toArray();
	
	public abstract <T> T[] toArray(T[] array);
	
	public abstract Signal<List<E>> getAddSignal();
	
	public abstract Signal<List<E>> getRemoveSignal();
	
	public abstract Signal<List<E>> getReorderSignal();
	
	@Override
	public abstract boolean equals(Object object);
	
	@Override
	public abstract int hashCode();
	
	public abstract E get(int index);
	
	public abstract int indexOf(Object object);
	
	public abstract int lastIndexOf(Object object);
	
	public abstract ListIterator<E> listIterator();
	
	public abstract ListIterator<E> listIterator(int index);
	
	public abstract List<E> subList(int fromIndex, int toIndex);
	
	public abstract boolean containsAll(Collection<?> objects);
	
	/**
	 * Declared here so holders of this interface can reorder the list; SignalingArrayList signals
	 * a reorder only when the order actually changes.
	 */
	public void sort(Comparator<? super E> comparator);
}
