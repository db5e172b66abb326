/*
 * Provides three static executors built on one ThreadPoolExecutor subclass: a general pool, a
 * one-thread pool and a two-thread pool, all creating named daemon threads. submitTask and execute
 * send work to the general pool, and submitSerial and executeSerial send it to the one-thread
 * pool, which runs tasks one at a time in the order they arrive. The two-thread pool has no helper
 * and is reached through its field. Each pool's queue is a LinkedBlockingQueue with
 * Integer.MAX_VALUE capacity. ThreadPoolExecutor adds threads beyond the core size only when the
 * queue is full, so in practice each pool stays at its core size.
 */
package com.solrora.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {

    /**
     * The core size is the processor count plus one, so 9 threads on an 8-core device.
     */
    public final static ExecutorService POOL = new ManagedThreadPool(new NamedThreadFactory("Pool"));
    /**
     * With one core thread and one maximum, tasks never overlap and run in queue order.
     */
    public final static ExecutorService SERIAL_EXECUTOR = new ManagedThreadPool(1, 1, ManagedThreadPool.KEEP_ALIVE_SECONDS, new NamedThreadFactory("Serial"));
    public final static ExecutorService DUAL_EXECUTOR = new ManagedThreadPool(2, 2, ManagedThreadPool.KEEP_ALIVE_SECONDS, new NamedThreadFactory("Dual"));

    public static Future<?> submitTask(Runnable task) {
        return POOL.submit(task);
    }

    public static <T> Future<T> submitTask(Callable<T> task) {
        return POOL.submit(task);
    }

    public static <T> Future<T> submitTask(Runnable task,T result){
        return POOL.submit(task,result);
    }

    public static void execute(Runnable command) {
        POOL.execute(command);
    }

    public static Future<?> submitSerial(Runnable task) {
        return SERIAL_EXECUTOR.submit(task);
    }

    public static <T> Future<T> submitSerial(Callable<T> task) {
        return SERIAL_EXECUTOR.submit(task);
    }

    public static <T> Future<T> submitSerial(Runnable task,T result){
        return SERIAL_EXECUTOR.submit(task,result);
    }

    public static void executeSerial(Runnable command) {
        SERIAL_EXECUTOR.execute(command);
    }


    /** 封装java的线程池ThreadPoolExecutor */
    public static class ManagedThreadPool extends ThreadPoolExecutor {
        /**
         * Computed once, when the class loads.
         */
        public final static int CORE_POOL_SIZE =Runtime.getRuntime().availableProcessors() + 1;
        /**
         * Reached only after QUEUE_CAPACITY tasks are waiting, because of how ThreadPoolExecutor
         * grows.
         */
        public final static int MAX_POOL_SIZE = 128;
        /**
         * Idle threads above the core size stop after one second. Core threads stay, because core
         * timeout is not enabled.
         */
        public final static long KEEP_ALIVE_SECONDS = 1;
        public final static int QUEUE_CAPACITY = Integer.MAX_VALUE;

        public ManagedThreadPool(ThreadFactory factory) {
            this(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, factory);
        }

        public ManagedThreadPool(int corePoolSize, int maxPoolSize,
								 long keepAliveSeconds, ThreadFactory factory) {
            super(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY), factory);
        }
    }

    /** 自定义线程工厂实现 */
    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Starts at 1 and is shared by all threads from one factory, so thread names count 1, 2, 3
         * within each pool.
         */
        private final AtomicInteger mThreadNumber = new AtomicInteger(1);
        private String mNamePrefix = null;

        public NamedThreadFactory(String prefix) {
            mNamePrefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r) {

                @Override
                public void run() {
                    super.run();
                }
            };
            // Daemon threads do not keep the JVM running, so queued work does not hold the process
            // open at exit.
            t.setDaemon(true);
            // With the prefix Serial, the first thread is named SerialThread Pool(1).
            t.setName(String.format(mNamePrefix+"Thread Pool(%s)", mThreadNumber.getAndIncrement()));
            return t;
        }

    }

}
