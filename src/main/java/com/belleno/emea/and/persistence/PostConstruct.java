/*
 * Lets ModelObjectCache inject and initialise an object after caching it.
 */
package com.belleno.emea.and.persistence;

public interface PostConstruct {
	public void postConstruct();
	public boolean shouldPostConstruct();
}
