/*
 * Keeps the activity tasks keyed by activity name so they can be started, stopped, queried and
 * removed. The tasks sit in a synchronized map that keeps insertion order. After each insertion
 * the map may drop its eldest entry, but only once that task has run and ended more than the
 * user-set number of minutes ago.
 */
package oracle.dmt.dm4j.activity.task;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.browser.UserPreferences;

public class ActivityTaskManager {

  private static ActivityTaskManager _instance = null;

  /**
   * Values are ActivityTask objects. Insertion order puts the oldest task first, which is the one
   * removeEldestEntry examines.
   */
  private Map _threads = Collections.synchronizedMap(new CustomLinkedHashMap());

  /**
   * Constructor for ActivityTaskManager.
   */
  private ActivityTaskManager() {
    super();
  }

  public static ActivityTaskManager getInstance() {
    if (_instance == null) {
      _instance = new ActivityTaskManager();
    }
    return _instance;
  }

  public boolean isRunningTasks() {
    Vector tasks = getTasks();
    Iterator it = tasks.iterator();
    while (it.hasNext()) {
      if (((ActivityTask) it.next()).getIsRunning()) {
        return true;
      }
    }
    return false;
  }

  public Vector getRunningTasks() {
    Vector tasks = getTasks();
    Vector runningTasks = new Vector();
    Iterator it = tasks.iterator();
    while (it.hasNext()) {
      ActivityTask at = (ActivityTask) it.next();
      if (at.getIsRunning())
        runningTasks.add(at);
    }
    return runningTasks;
  }

  public Vector getTasks() {
    Vector tasks = new Vector();
    Iterator it = _threads.entrySet().iterator();
    ActivityTask task;
    while (it.hasNext()) {
      Map.Entry me = (Map.Entry) it.next();
      task = (ActivityTask) me.getValue();
      tasks.add(task);
    }
    return tasks;
  }

  public ActivityTask getTask(AbstractActivity act) {
    return (ActivityTask) _threads.get(act.getName());
  }

  public ActivityTask getTask(String name) {
    return (ActivityTask) _threads.get(name);
  }


  public void start(AbstractActivity act) {
    ActivityTask at = new ActivityTask(act);
    // LinkedHashMap keeps a key's first position when it is put again, so removing first moves a
    // restarted activity to the newest end.
    _threads.remove(act.getName());
    _threads.put(act.getName(), at);
    // The task is registered before it starts, so getTask finds it straight away.
    at.start();
  }

  public int getTaskProgress(String name) {
    ActivityTask at = getTask(name);
    // Expects a registered name, because getTask returns null for unknown ones.
    return at.getProgress();
  }

  public void stop(String name) {
    ActivityTask at = getTask(name);
    at.interrupt();
  }


  /**
   * Result will be false if it is still running
   * 
   * @param name
   * @return
   */
  public boolean remove(String name) {
    ActivityTask at = getTask(name);
    // A running task stays registered and the caller gets false.
    if (at.getIsRunning()) {
      return false;
    }
    _threads.remove(name);
    return true;
  }


  /**
   * Custom hashmap where we override "removeEldestEntry" function to avoid
   * removing old tasks until we know they've reached the age of the user
   * configurable limit. Once beyond that limit, we can get rid of it.
   *
   */
  class CustomLinkedHashMap extends LinkedHashMap {

    /** Returns true if this Map should remove its eldest mapping. */
    protected boolean removeEldestEntry(Map.Entry eldest) {
      ActivityTask at = (ActivityTask) eldest.getValue();
      // Only cancelled, finished or failed tasks can be evicted.
      if (!at.getHasRun()) {
        return false;
      }
      Date endTSMax = at.getEndTimeStamp();
      Calendar cal = Calendar.getInstance();
      // For example, with an age of 30 at 12:00 the cutoff is 11:30. A task that ended at 11:20 is
      // dropped and one that ended at 11:40 is kept. At most one entry goes per insertion.
      cal.add(Calendar.MINUTE, -UserPreferences.getInstance().getFinishedTasksAge());
      if (endTSMax.compareTo(cal.getTime()) < 0) {
        return true;
      }
      return false;
    }
  }
}
