/*
 * Gives out computation, IO, single-thread and thread-per-task executors. Each static accessor
 * goes through a lazily created singleton to an optional delegate subclass, which is made by
 * reflection from delegateClass, and asks it to create the executor. A new executor is built on
 * every call, since nothing is cached here.
 */
package com.valdanor.pap.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ExecutorHolder {
	private static ExecutorHolder instance;
	private ExecutorHolder delegate;
	/**
	 * The class needs a no-argument constructor that newInstance can reach, or getDelegate falls
	 * back to this holder.
	 */
	private static Class<? extends ExecutorHolder> delegateClass;

	static Executor getComputationExecutor() {
		return getInstance().getDelegate().createComputationExecutor();
	}

	private static ExecutorHolder getInstance() {
		// Double-checked locking creates a single instance when the first accessors race.
		if (instance == null) {
			synchronized (ExecutorHolder.class) {
				if (instance == null) {
					instance = new ExecutorHolder();
				}
			}
		}

		return instance;
	}

	/**
	 * If instantiation fails, the stack trace is printed, this holder is used instead, and the
	 * attempt is repeated on the next call because delegate stays null.
	 */
	private ExecutorHolder getDelegate() {
		if (delegate == null && delegateClass != null) {
			try {
				delegate = delegateClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return delegate != null ? delegate : this;
	}

	static Executor getIoExecutor() {
		return getInstance().getDelegate().createIoExecutor();
	}

	static Executor getNewThreadExecutor() {
		return getInstance().getDelegate().createNewThreadExecutor();
	}

	static Executor getSingleExecutor() {
		return getInstance().getDelegate().createSingleExecutor();
	}

	Executor createComputationExecutor() {
		// The pool has a fixed size equal to the processor count, so eight cores give eight
		// threads. The queue is unbounded, so tasks wait rather than being rejected while the pool
		// is running.
		int processors = Runtime.getRuntime().availableProcessors();
		return new ThreadPoolExecutor(processors, processors,
				0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
				new NamedThreadFactory("Computation"),
				new NamedThreadFactory.DiscardOldestHandler());
	}

	Executor createIoExecutor() {
		// The pool has no core threads and no upper bound. The SynchronousQueue hands each task
		// straight to an idle or new thread, and idle threads end after 60 seconds.
		return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>(), new NamedThreadFactory("IO"),
				new NamedThreadFactory.DiscardOldestHandler());
	}

	Executor createSingleExecutor() {
		// One thread drains an unbounded queue, so tasks run one at a time in the order they were
		// submitted.
		return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("Single"),
				new NamedThreadFactory.DiscardOldestHandler());
	}

	Executor createNewThreadExecutor() {
		// Every command gets its own new thread with no pooling or limit. Each executor made here
		// names its threads from its own factory.
		return new Executor() {
			ThreadFactory threadFactory = new NamedThreadFactory("New");

			@Override
			public void execute(Runnable command) {
				threadFactory.newThread(command).start();
			}
		};
	}
}
