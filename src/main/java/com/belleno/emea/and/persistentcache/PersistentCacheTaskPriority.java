package com.belleno.emea.and.persistentcache;

/**
 * Represents overall priority of a persistent cache task. Task types with a lower ordinal compare as greater, so READ ranks above WRITE and WRITE
 * ranks above PURGE. A null priority always compares as greater.
 */
public class PersistentCacheTaskPriority implements Comparable<PersistentCacheTaskPriority> { // NOSONAR - ignoring compareTo as we have only priority to compare

  /**
   * Represents type of the task.
   */
  public static enum PersistentCacheTaskType {
    /**
     * Declaration order sets priority: an earlier constant ranks above a later one.
     */
    READ,
    WRITE,
    PURGE,
  }

  /**
   * Type of the task.
   */
  private final PersistentCacheTaskType _taskType;

  /**
   * Creates new instance with the given task type.
   * 
   * @param taskType
   */
  public PersistentCacheTaskPriority(PersistentCacheTaskType taskType) {
    _taskType = taskType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(PersistentCacheTaskPriority other) {
    int cmp = -1;
    if (other != null) {
      // Only the sign of the ordinal difference is used, e.g. READ(0) against PURGE(2) gives -2,
      // mapped to 1, so READ ranks above PURGE.
      cmp = _taskType.ordinal() - other._taskType.ordinal();
      if (cmp == 0) {
        cmp = 0;
      } else if (cmp <= 0) {
        cmp = 1;
      } else {
        cmp = -1;
      }
    }
    return cmp;
  }

  /**
   * Returns underlying task type.
   * 
   * @return
   */
  public PersistentCacheTaskType getTaskType() {
    return _taskType;
  }

  @Override
  public String toString() {
    return "task type:" + _taskType;
  }
}
