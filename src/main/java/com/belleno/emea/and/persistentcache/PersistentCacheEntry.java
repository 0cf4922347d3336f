/*
 * Immutable pair of paths built by PersistentCacheManager.createEntry. The file path is also the
 * key under which pending writes are tracked.
 */
package com.belleno.emea.and.persistentcache;

/**
 * Where one cached file lives: its full path and the folder holding it.
 */
public class PersistentCacheEntry {

  private final String _fileParentDirPath;
  private final String _filePath;

  public PersistentCacheEntry(String fileParentDirPath, String filePath) {
    _fileParentDirPath = fileParentDirPath;
    _filePath = filePath;
  }

  public String getFileParentDirPath() {
    return _fileParentDirPath;
  }

  public String getFilePath() {
    return _filePath;
  }
}
