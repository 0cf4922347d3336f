/*
 * Tests the Operation lifecycle through TestOperation, whose doWork counts runs, runs an optional
 * body and then checks for interruption. start only hands the operation to the executor; run does
 * the work, settles the state and failure, and dispatches the work-done signal, which watched
 * records. The tests follow states from INITIAL to COMPLETED, FAILED, CANCELLED or SUSPENDED and
 * check when work-done fires.
 */
package com.belleno.emea.and.utils.operation;

import static org.junit.Assert.*;

import com.belleno.emea.and.signal.Signal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.junit.Test;

public class OperationTest {
	/** Runs doWork's body given by the test; counts runs. */
	static class TestOperation extends Operation<Void> {
		int runs;
		Runnable body;

		TestOperation(Runnable body) {
			super(false);
			this.body = body;
		}

		@Override
		protected void doWork() throws Throwable {
			runs++;
			if (body != null) {
				body.run();
			}
			// Checking after the body turns a cancel or suspend made inside it into the end of the
			// work.
			checkForInterruption(true);
		}
	}

	private final List<Runnable> _queued = new ArrayList<>();
	private final Executor _executor = _queued::add;
	private final List<Operation<Void>> _done = new ArrayList<>();

	private TestOperation watched(Runnable body) {
		TestOperation op = new TestOperation(body);
		op.getWorkDoneSignal().add(new Signal.Handler<Operation<Void>>() {
			@Override public void onDispatch(Operation<Void> o) { _done.add(o); }
		});
		return op;
	}

	@Test
	public void startRunsOnTheExecutorOnceAndSignalsWorkDone() throws Exception {
		TestOperation op = watched(null);
		op.start(_executor);
		// start only queues the work; nothing runs until the queued runnable does.
		assertEquals(0, op.runs);
		assertEquals(OperationState.INITIAL, op.getState());
		_queued.get(0).run();
		assertEquals(1, op.runs);
		assertEquals(OperationState.COMPLETED, op.getState());
		assertNull(op.getThrowable());
		assertEquals(1, _done.size());
		assertSame(op, _done.get(0));
		try {
			op.start(_executor);
			fail("second start");
		} catch (Operation.DoubleStartException expected) {
		}
		// A completed operation does not repeat doWork, and nothing more is queued.
		op.run();
		assertEquals(1, op.runs);
		assertEquals(1, _queued.size());
	}

	@Test
	public void runKeepsTheFailureInsteadOfThrowing() {
		final IllegalStateException failure = new IllegalStateException("bad");
		TestOperation op = watched(() -> { throw failure; });
		op.run();
		assertSame(failure, op.getThrowable());
		assertEquals(OperationState.FAILED, op.getState());
		assertFalse(op.isActive());
		assertEquals(1, _done.size());
	}

	@Test
	public void cancelWhileActiveLeavesActiveAndIsNoFailure() {
		final List<Boolean> results = new ArrayList<>();
		final TestOperation[] op = new TestOperation[1];
		op[0] = watched(() -> {
			assertTrue(op[0].isActive());
			// cancel returns true while the work is active, and the state changes at once.
			results.add(op[0].cancel());
			assertEquals(OperationState.CANCELLED, op[0].getState());
		});
		op[0].run();
		assertEquals(List.of(true), results);
		// Cancelling is not a failure: no throwable is kept, work-done fires once, and a second
		// cancel returns false.
		assertNull(op[0].getThrowable());
		assertEquals(OperationState.CANCELLED, op[0].getState());
		assertEquals(1, _done.size());
		assertFalse(op[0].cancel());
	}

	@Test
	public void suspendMakesCheckForInterruptionThrowSuspension() {
		final Throwable[] thrown = new Throwable[1];
		final TestOperation[] op = new TestOperation[1];
		op[0] = new TestOperation(() -> {
			assertTrue(op[0].suspend());
			try {
				op[0].checkForInterruption(true);
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		op[0].run();
		// SuspensionException is a different type from CancellationException, and a suspended
		// operation records no failure.
		assertTrue(thrown[0] instanceof Operation.SuspensionException);
		assertFalse(thrown[0] instanceof CancellationException);
		assertEquals(OperationState.SUSPENDED, op[0].getState());
		assertNull(op[0].getThrowable());
	}

	@Test
	public void cancelBeforeRunSkipsTheWork() throws Exception {
		TestOperation op = watched(null);
		op.start(_executor);
		// cancel succeeds before the work starts, after which suspend returns false.
		assertTrue(op.cancel());
		assertFalse(op.suspend());
		_queued.get(0).run();
		// The queued run skips doWork and dispatches no work-done signal.
		assertEquals(0, op.runs);
		assertTrue(_done.isEmpty());
	}
}
