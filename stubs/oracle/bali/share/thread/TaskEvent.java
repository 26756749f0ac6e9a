// Stand-in for the UI toolkit's oracle.bali.share.thread.TaskEvent: tells a Task it is run.
package oracle.bali.share.thread;

import java.util.EventObject;

public class TaskEvent extends EventObject {
  private final Task _task;

  public TaskEvent(Object source, Task task) {
    super(source);
    _task = task;
  }

  public Task getTask() { return _task; }
}
