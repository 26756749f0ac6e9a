// Stand-in for the UI toolkit's oracle.bali.share.thread.Task: work run by a TaskScheduler.
package oracle.bali.share.thread;

public interface Task {
  void runTask(TaskEvent event);
}
