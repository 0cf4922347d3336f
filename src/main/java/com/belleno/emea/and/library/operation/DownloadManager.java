/*
 * Single-method contract for handing a folio download operation to something that monitors it.
 */
package com.belleno.emea.and.library.operation;

public interface DownloadManager
{
	public void monitor( BaseFolioDownload< ? > op );
}
