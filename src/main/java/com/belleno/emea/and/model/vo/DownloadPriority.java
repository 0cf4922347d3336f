package com.belleno.emea.and.model.vo;

/**
 * Article Download priority.
 * Articles can be prioritized according to their download priority.
 */

public enum DownloadPriority {
	LOW("low"),
	MEDIUM("medium"),
	HIGH("high");
	
	private final String _priority;
	
	DownloadPriority(String priority){
		_priority = priority;
	}
	
	/**
	 *  Maps a string equivalent into enum value.
	 * 
	 * @param value - string equivalent of enum value.
	 * @return the matching enum value, or null if none matches.
	 */
	public static DownloadPriority fromString(String value){
		if (value != null){
			for (DownloadPriority priority : DownloadPriority.values()){
				// Matching ignores case against toString, the lower-case label, so "HIGH" and
				// "high" both map to HIGH.
				if (value.equalsIgnoreCase(priority.toString())){
					return priority;
				}
			}
		}
		
		// Null input or an unknown label yields null, not an exception.
		return null;
	}
	
	@Override
	public String toString() {
		return _priority;
	}
	

}
