/*
 * Creates an ExecutorService from a thread factory and a ThreadPriority, so callers can swap how
 * executors are made.
 */
package app.threads;

import com.google.firebase.messaging.threads.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {
  ExecutorService newExecutor(ThreadFactory threadFactory, ThreadPriority priority);
}
