/*
 * Holds the process-wide ExecutorFactory, which starts as a default that builds single-thread
 * pools whose thread exits after sixty idle seconds.
 */
package app.threads;

import com.google.firebase.messaging.threads.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Supplies the {@link ExecutorFactory} in use. */
public class ExecutorProvider {
  private static final ExecutorFactory defaultFactory = new DefaultExecutorFactory();

  /**
   * Volatile so that a read from any thread sees the latest assignment.
   */
  private static volatile ExecutorFactory factory = defaultFactory;

  public static ExecutorFactory getFactory() {
    return factory;
  }

  private static class DefaultExecutorFactory implements ExecutorFactory {
    @Override
    public ExecutorService newExecutor(ThreadFactory threadFactory, ThreadPriority priority) {
      // The default ignores priority and always uses one thread.
      return createExecutor(1, threadFactory, priority);
    }

    public ExecutorService createExecutor(int corePoolSize, final ThreadFactory threadFactory, ThreadPriority priority) {
      // Core and maximum size are equal and the queue is unbounded, so extra tasks wait in the
      // queue instead of starting new threads.
      ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
      // Lets even core threads end after 60 idle seconds.
      executor.allowCoreThreadTimeOut(true);
      // Wrapping hides the ThreadPoolExecutor so callers cannot cast back to it and reconfigure
      // it.
      return Executors.unconfigurableExecutorService(executor);
    }
  }
}
