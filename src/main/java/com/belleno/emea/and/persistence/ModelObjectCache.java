package com.belleno.emea.and.persistence;

import com.j256.ormlite.dao.ReferenceObjectCache;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * ModelObjectCache helps to maintain a cache of objects being inflated from database. This cache object is set on each Dao 
 * and will be used to see if the object to be cached is already existing. 
 * 
 */
@Singleton
public class ModelObjectCache extends ReferenceObjectCache{
	
	@Inject
	ObjectGraph applicationGraph;
	
	@Inject
	public ModelObjectCache(){
		// true makes the cache hold weak references, so entries can be collected once unused.
		super(true);
	}

	@Override
	public <T, ID> void put(Class<T> clazz, ID id, T data) {
		// Identity check: putting the same instance again does nothing, so injection and
		// postConstruct run once per new instance.
		if (get(clazz, id) != data){
			super.put(clazz, id, data);
			if (data instanceof PostConstruct && ( (PostConstruct)data).shouldPostConstruct()){
				// Injection comes first so postConstruct can use injected fields.
				applicationGraph.inject(data);
				( (PostConstruct)data).postConstruct();
			}
		}
	}
	
	/**
	 * This skips the identity check, injection and postConstruct.
	 */
	public <T, ID> void silentPut(Class<T> clazz, ID id, T data) {
		super.put(clazz, id, data);
	}
}
