/*
 * Adds install state to folio metadata, with its own eagerly created lists for article and section
 * install descriptors alongside the inherited plain descriptor lists.
 */
package com.belleno.emea.and.model.vo;

import java.util.ArrayList;
import java.util.List;

public class FolioInstallationDescriptor extends FolioDescriptor {
		public Boolean isInstalled = null; 
		public Integer installedVersion = null;
		public String localStorageId = null;
		public List<ArticleInstallationDescriptor> articleInstallationDescriptors = new ArrayList<ArticleInstallationDescriptor>();
		public List<SectionInstallationDescriptor> sectionInstallationDescriptors = new ArrayList<SectionInstallationDescriptor>();
		
	

}
