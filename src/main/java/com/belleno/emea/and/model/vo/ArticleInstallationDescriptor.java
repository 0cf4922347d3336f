package com.belleno.emea.and.model.vo;

/**
 * ArticleInstallationDescriptor is a extended version of ArticleDescriptor class. 
 * ArticleDescriptor describes the actual state of an article, ArticleInstallationDescriptor 
 * is actually storing the additional state of articles as information is it already downloaded or not.
 */

public class ArticleInstallationDescriptor extends ArticleDescriptor{
	
	/**
	 * Installation state sits beside the inherited metadata. A null isInstalled is not the same as
	 * false.
	 */
	public Boolean isInstalled = null; 
	public Integer installedVersion = null;
	public String localStorageId = null;
	

}
