/*
 * Adds a download stage and a requested-bytes total to the base byte counters. A new instance
 * starts in QUOTA_PENDING with zero requested bytes. Changes come through protected setters or
 * through cloneForUpdate, which builds a new snapshot and leaves this one as it was. equals and
 * hashCode extend the base comparison with both added fields.
 */
package com.belleno.emea.and.library.operation;

public class FolioDownloadProgress extends DownloadProgress
{
	public static enum State
	{
		QUOTA_PENDING,
		QUOTA,
		ENTITLEMENT,
		METADATA,
		DOWNLOADING,
		NONCE,
		COMPLETED
	}

	private State	_state				= State.QUOTA_PENDING;
	private long	_totalRequestedBytes	= 0;

	public FolioDownloadProgress( final long totalBytes )
	{
		super( totalBytes );
	}

	public State getState()
	{
		return _state;
	}

	public long getTotalRequestedBytes()
	{
		return _totalRequestedBytes;
	}

	/**
	 * Returns the state just stored, so a call can be assigned or tested inline.
	 */
	protected State setState( final State state )
	{
		_state = state;
		return state;
	}

	protected long setTotalRequestedBytes( final long totalRequestedBytes )
	{
		return ( _totalRequestedBytes = totalRequestedBytes );
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ( _state == null ? 0 : _state.hashCode() );
		result = prime * result + (int) ( _totalRequestedBytes ^ ( _totalRequestedBytes >>> 32 ) );
		return result;
	}

	@Override
	public boolean equals( final Object obj )
	{
		if( this == obj )
			return true;
		// super.equals already rejects null and a different class, so past this point obj is a
		// non-null instance.
		if( !super.equals( obj ) )
			return false;
		if( getClass() != obj.getClass() )
			return false;
		final FolioDownloadProgress other = (FolioDownloadProgress) obj;
		if( _state != other._state )
			return false;
		if( _totalRequestedBytes != other._totalRequestedBytes )
			return false;
		return true;
	}

	/**
	 * Uses the base rule that null means keep, across six fields; e.g. cloneForUpdate(null, null,
	 * null, null, null, State.COMPLETED) keeps every counter and changes only the state. The
	 * inherited four-argument version still returns a plain DownloadProgress.
	 */
	public FolioDownloadProgress cloneForUpdate( final Long totalBytes, final Long totalRequestedBytes, final Long bytesDownloaded, final Long bytesExtracted,
			final Long bytesValidated, final State state )
	{
		final FolioDownloadProgress newFolioDownloadProgress = new FolioDownloadProgress( ( totalBytes != null ? totalBytes : getTotalBytes() ) );
		// The base override fills the four counters, then the overload below fills the two added
		// fields.
		super.override( newFolioDownloadProgress, totalBytes, bytesDownloaded, bytesExtracted, bytesValidated );
		override( newFolioDownloadProgress, totalRequestedBytes, state );
		return newFolioDownloadProgress;
	}

	protected void override( final FolioDownloadProgress newFolioDownloadProgress, final Long totalRequestedBytes, final State state )
	{
		newFolioDownloadProgress._totalRequestedBytes = ( totalRequestedBytes != null ? totalRequestedBytes : _totalRequestedBytes );
		newFolioDownloadProgress._state = ( state != null ? state : _state );
	}

}
