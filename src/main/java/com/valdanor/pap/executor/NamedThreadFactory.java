/*
 * Names the threads made for ExecutorHolder's executors with a per-factory prefix and a running
 * thread number. It also provides a rejection handler that logs each time a task is rejected and
 * then applies the discard-oldest policy.
 */
package com.valdanor.pap.executor;

import com.valdanor.pap.util.PapLog;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
	/**
	 * This counter is static and shared by all factories, so each new factory gets a distinct pool
	 * number whatever its name.
	 */
	private static final AtomicInteger poolCount = new AtomicInteger(1);
	private final AtomicInteger threadCount = new AtomicInteger(1);
	private final String namePrefix;

	NamedThreadFactory(String threadName) {
		// The first factory made, with the name "IO", gets the prefix "IO-pool-1-thread-", and its
		// threads are named "IO-pool-1-thread-1", "IO-pool-1-thread-2" and so on.
		namePrefix = threadName + "-pool-" + poolCount.getAndIncrement() + "-thread-";
	}

	@Override
	public Thread newThread(Runnable runnable) {
		return new NamedThread(runnable, namePrefix + threadCount.getAndIncrement());
	}

	static class NamedThread extends Thread {
		NamedThread(Runnable runnable, String threadName) {
			// A null group places the thread in the creating thread's group, and a stack size of 0
			// leaves the size to the VM. Because these are non-daemon threads, they keep the
			// process alive while they run.
			super(null, runnable, threadName, 0);
			setDaemon(false);
		}
	}

	static class DiscardOldestHandler implements RejectedExecutionHandler {
		private final RejectedExecutionHandler delegate = new ThreadPoolExecutor.DiscardOldestPolicy();

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			// The standard policy drops the oldest queued task and resubmits r, but it discards r
			// silently once the executor is shut down. The log line is written in both cases.
			delegate.rejectedExecution(r, executor);
			PapLog.verbose("PAPRejectedExecution", "rejectedExecution");
		}
	}
}
