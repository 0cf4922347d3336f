/*
 * Steps of an Operation; only INITIAL and ACTIVE accept cancel, only ACTIVE suspend.
 */
package com.belleno.emea.and.utils.operation;

/**
 * The life of an {@link Operation}: INITIAL until it runs, ACTIVE while doWork runs, then one of
 * the end states.
 */
public enum OperationState {
	INITIAL, ACTIVE, SUSPENDED, CANCELLED, COMPLETED, FAILED
}
