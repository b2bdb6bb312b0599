// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitScheduler: one server thread, and other threads for async tasks.
package org.bukkit.scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
  private final ExecutorService server = Executors.newSingleThreadExecutor();
  private final ExecutorService async = Executors.newCachedThreadPool();
  private int running;

  /**
   * This returns no BukkitTask and ignores the plugin, unlike Bukkit.
   */
  public void runTask(JavaPlugin plugin, Runnable task) { submit(server, task); }

  public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) { submit(async, task); }

  private synchronized void submit(Executor executor, Runnable task) {
    running++;
    executor.execute(() -> {
      try {
        task.run();
      } catch (Throwable e) {
        e.printStackTrace();
      } finally {
        done();
      }
    });
  }

  private synchronized void done() {
    running--;
    notifyAll();
  }

  /** Stand-in only: waits until every task, and each task that those start, has ended (the console's stop, and tests). */
  public synchronized void await() throws InterruptedException {
    while (running > 0) wait();
  }
}
