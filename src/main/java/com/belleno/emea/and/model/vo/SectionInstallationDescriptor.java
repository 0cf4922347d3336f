/*
 * Adds install state, installed version and local storage id to section metadata.
 */
package com.belleno.emea.and.model.vo;

public class SectionInstallationDescriptor extends SectionDescriptor {

		public Boolean isInstalled = null; 		
		public Integer installedVersion = null;
		public String localStorageId = null;

}
