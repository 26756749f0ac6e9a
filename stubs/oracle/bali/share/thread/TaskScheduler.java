// Stand-in for the UI toolkit's oracle.bali.share.thread.TaskScheduler: runs scheduled tasks one
// after another on its own daemon thread, after the given delay in milliseconds.
package oracle.bali.share.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
  private final ScheduledExecutorService _executor = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "TaskScheduler");
    t.setDaemon(true);
    return t;
  });
  private final Map<Task, ScheduledFuture<?>> _pending = new ConcurrentHashMap<>();

  public void schedule(final Task task, int delay) {
    _pending.put(task, _executor.schedule(() -> {
      _pending.remove(task);
      task.runTask(new TaskEvent(TaskScheduler.this, task));
    }, Math.max(0, delay), TimeUnit.MILLISECONDS));
  }

  /** Drops the task if it has not started yet. */
  public void cancel(Task task) {
    ScheduledFuture<?> f = _pending.remove(task);
    if (f != null) f.cancel(false);
  }
}
