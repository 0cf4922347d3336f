package com.belleno.emea.and.model.vo;

import java.io.Serializable;

/**
 * SectionDescriptor is a light-weight, serializable holder of section metadata.
 */

public class SectionDescriptor implements Serializable{
	
	/**
	 * Both fields start null, and serverVersion is boxed so absence differs from zero.
	 */
	public String name = null;
	public Integer serverVersion = null;

}
