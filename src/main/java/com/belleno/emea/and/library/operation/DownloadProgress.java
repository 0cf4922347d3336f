/*
 * Holds the byte counters for one download: the total size and how many bytes have been
 * downloaded, validated and extracted. Readers get only getters. The setters are protected, so
 * changes come from subclasses or same-package code, or from cloneForUpdate, which builds a
 * changed copy and leaves this instance as it was. equals and hashCode use all four counters, so
 * two snapshots with the same numbers compare equal.
 */
package com.belleno.emea.and.library.operation;

public class DownloadProgress
{
	private long	_totalBytes			= 0;
	private long	_bytesDownloaded	= 0;
	private long	_bytesValidated		= 0;
	private long	_bytesExtracted		= 0;

	public DownloadProgress( final long totalBytes )
	{
		_totalBytes = totalBytes;
	}

	protected void setTotalBytes( final long totalBytes )
	{
		_totalBytes = totalBytes;
	}

	protected void setBytesDownloaded( final long bytesDownloaded )
	{
		_bytesDownloaded = bytesDownloaded;
	}

	protected void setBytesValidated( final long bytesValidated )
	{
		_bytesValidated = bytesValidated;
	}

	protected void setBytesExtracted( final long bytesExtracted )
	{
		_bytesExtracted = bytesExtracted;
	}

	public long getTotalBytes()
	{
		return _totalBytes;
	}

	public long getBytesDownloaded()
	{
		return _bytesDownloaded;
	}

	public long getBytesValidated()
	{
		return _bytesValidated;
	}

	public long getBytesExtracted()
	{
		return _bytesExtracted;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Each 64-bit counter is folded into 32 bits by XORing its high and low halves before it
		// is mixed in with the prime.
		result = prime * result + (int) (_bytesDownloaded ^ (_bytesDownloaded >>> 32));
		result = prime * result + (int) (_bytesExtracted ^ (_bytesExtracted >>> 32));
		result = prime * result + (int) (_bytesValidated ^ (_bytesValidated >>> 32));
		result = prime * result + (int) (_totalBytes ^ (_totalBytes >>> 32));
		return result;
	}

	@Override
	public boolean equals( final Object obj )
	{
		if( this == obj )
			return true;
		if( obj == null )
			return false;
		if( getClass() != obj.getClass() )
			return false;
		final DownloadProgress other = (DownloadProgress) obj;
		if( _bytesDownloaded != other._bytesDownloaded )
			return false;
		if( _bytesExtracted != other._bytesExtracted )
			return false;
		if( _bytesValidated != other._bytesValidated )
			return false;
		if( _totalBytes != other._totalBytes )
			return false;
		return true;
	}

	/**
	 * Builds a new snapshot in which each non-null argument replaces the matching counter and each
	 * null keeps this one's value; e.g. cloneForUpdate(null, 500L, null, null) on a total of 1000
	 * gives total 1000 and downloaded 500, with validated and extracted copied.
	 */
	public DownloadProgress cloneForUpdate( final Long totalBytes, final Long bytesDownloaded, final Long bytesExtracted, final Long bytesValidated )
	{
		final DownloadProgress newProgress = new DownloadProgress( ( totalBytes != null ? totalBytes : _totalBytes ) );
		override( newProgress, totalBytes, bytesDownloaded, bytesExtracted, bytesValidated );
		return newProgress;
	}

	/**
	 * Writes straight into the target's fields. Extracted comes before validated in the
	 * parameters, unlike the field order, so callers must match arguments by name. Subclasses call
	 * it through super to fill the base counters.
	 */
	protected void override( final DownloadProgress newDownloadProgress, final Long totalBytes, final Long bytesDownloaded, final Long bytesExtracted, final Long bytesValidated
			)
	{
		newDownloadProgress._totalBytes = ( totalBytes != null ? totalBytes : _totalBytes );
		newDownloadProgress._bytesDownloaded = ( bytesDownloaded != null ? bytesDownloaded : _bytesDownloaded );
		newDownloadProgress._bytesValidated = ( bytesValidated != null ? bytesValidated : _bytesValidated );
		newDownloadProgress._bytesExtracted = ( bytesExtracted != null ? bytesExtracted : _bytesExtracted );
	}
}
