package oracle.dmt.dm4j.activity.task;

import java.awt.Component;
import java.sql.Connection;
import java.util.Date;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.steps.AbstractMiningStep;
import oracle.dmt.dm4j.activity.steps.AbstractStep;
import oracle.dmt.dm4j.activity.steps.AbstractTransformationStep;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.SwingWorkerBasic;
import oracle.dmt.dm4j.browser.viewer.activity.ActivityStepPanel;
import oracle.dmt.dm4j.browser.viewer.activity.ActivityViewer;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Background worker that runs an activity's steps in order, resuming after the last completed
 * step, and tracks its state as a combination of the flags below.
 */
public class ActivityTask extends SwingWorkerBasic {
  private AbstractActivity _activity;
  private int _state;
  private Date _endTimeStamp;
  /**
   * Index into the activity's steps where this run starts: 0 when no step has completed yet,
   * otherwise one past the last completed step.
   */
  private int _beginIndex; // contains the first step to be executed out of the
                          // vector of steps
  private int _stepsToRunCount;
  private int _stepsAlreadyRun;
  private int _lastStepRun;
  private Object _syncObj = new Object();

  // state flags are powers of 2 so they can be combined
  public static final int IDLE = 2;
  public static final int STARTING = 4;
  public static final int RUNNING = 8;
  public static final int CANCELLING = 16;
  public static final int CANCELLED = 32;
  public static final int FINISHED = 64;
  public static final int FAILED = 128;


  public ActivityTask(AbstractActivity activity) {
    _activity = activity;
    // Both bits are set so that getIsStarting and getIsRunning are true before construct runs on
    // the worker thread.
    setState(STARTING | RUNNING);
    _stepsAlreadyRun = 0;
    _lastStepRun = -1;
    _endTimeStamp = null;

    // figure out first step to run and how many enabled steps to run
    AbstractStep lastCompletedStep = _activity.findLastCompletedStep();
    if (lastCompletedStep == null) {
      // haven't run any steps yet
      _beginIndex = 0;
    } else {
      // have a completed step, we need the next one
      _beginIndex = _activity.findStepIndex(lastCompletedStep) + 1;
    }

    int stepsMax = _activity.getSteps().size();
    // Only enabled steps from the start index on are counted; getProgress divides by this count.
    for (int counter = _beginIndex; counter < stepsMax; counter++) {
      if (_activity.getStep(counter).getIsEnabled()) {
        _stepsToRunCount++;
      }
    }
  }


  public void interrupt() {
    super.interrupt();
    // Keeps RUNNING alongside CANCELLING so the task still counts as running until finished() sets
    // it to CANCELLED | IDLE.
    setState(CANCELLING | RUNNING);
  }

  public Object construct() {
    Thread.currentThread().setName("DMR$ActivityTask: " + _activity.getName());
    setState(RUNNING);
    return Boolean.valueOf(runSteps());
  }

  public void finished() {
    // Cancelling also returns true from runSteps, so a true value is told apart only by the
    // CANCELLING bit.
    if (!((Boolean) getValue()).booleanValue()) {
      setState(FAILED | IDLE);
    } else {
      if (isState(CANCELLING)) {
        setState(CANCELLED | IDLE);
      } else {
        setState(FINISHED | IDLE);
      }
    }
    _endTimeStamp = new Date();
  }


  private boolean runSteps() {

    boolean result = true;
    AbstractStep step;
    int stepsMax = _activity.getSteps().size();
    // Disabled steps are still reported as SKIPPED in the viewer, but they are not counted in
    // _stepsAlreadyRun.
    for (int counter = _beginIndex; counter < stepsMax; counter++) {
      step = _activity.getStep(counter);
      if (!step.getIsEnabled()) {
        // ignore result, that's just a disabled step
        updateUI(step, ActivityStepPanel.SKIPPED);
      } else {
        // we have an enabled step
        if (Thread.currentThread().isInterrupted() || this.isState(CANCELLING)) {
          // we have an enabled step but we're set to interrupted,
          // so stop here
          interrupt();
          return true;
        }

        updateUI(step, ActivityStepPanel.RUNNING);
        result = step.launchWizard(_activity, false);

        if (result == false) {
          // activity step failed, we can abort this activity
          setLastStepRun(counter);
          updateUI(step, ActivityStepPanel.FAILED);
          return false;
        }

        // check if this step requires us to wait for it to complete
        if (step instanceof AbstractMiningStep) {
          updateUI(step, ActivityStepPanel.RUNNING);
          result = waitForTaskToFinish((AbstractMiningStep) step);
          // The failing step is not recorded through setLastStepRun on this path.
          if (result == false) {
            // activity step failed, we can abort this activity
            return false;
          }
        }
        if (step instanceof AbstractTransformationStep) {
          updateUI(step, ActivityStepPanel.COMPLETE);
        }
        setLastStepRun(counter);
        _stepsAlreadyRun++;
      }
    }
    return true;
  }

  private void updateUI(AbstractStep s, int progressType) {
    // If the step's panel's are on screen, we will mark them
    // as complete. We can only do that if the panel is the activity viewer
    // for the activity the step being iterated over in the activity belongs to
    Component c = BrowserFrame.getMainFrame().getViewerComponent();
    if (c instanceof ActivityViewer) {
      ActivityViewer av = (ActivityViewer) c;
      // check if current displayed activity is the one we've started
      if (!av.getActivity().getName().equals(_activity.getName())) {
        return;
      }

      ActivityStepPanel sp = av.getStepPanelFor(s);
      sp.updateStatus(progressType);
      // A step panel for a mining step keeps its own asynchronous monitor, except when the step is
      // skipped.
      if (s instanceof AbstractMiningStep && progressType != ActivityStepPanel.SKIPPED) {
        sp.startAsyncStepMonitor((AbstractMiningStep) s);
      }
    }
  }

  /**
   * 
   * this function checks the DMEMetadata table to see if the task is still
   * running for the mining model object. Interrupts are checked out periodically
   * (every 5 seconds)
   * 
   * @param stepToCheck
   * @return boolean: true if successful, Note that if an exception occurs, we
   *         return false
   */
  private boolean waitForTaskToFinish(AbstractMiningStep stepToCheck) {
    // Create, init and dispose of db connection at the beginning and end.
    //
    // Step 1 - create connection and get taskID from DMEMetadata
    // Step 1b - if step 1 fails, check BUILD RESULT for model in mining schema
    // Step 2 - check if taskid is RUNNING using DMEMetadata
    // Step 3 - check if taskid is COMPLETED SUCCESSFULLY using DMEMetadata
    // Step 3b - if step 1b succeeded in checking that the model exists for the
    // mining object in the mining schema, we are finished.
    //
    boolean result = false;
    // With no output name there is no task to look up, so the step counts as failed.
    if (stepToCheck.getOutputMiningName() == null || stepToCheck.getOutputMiningName().length() == 0) {
      return false;
    }
    Connection conn = null;
    OraConnection oc = null;
    try {
      // An interrupt here returns true, so finished() reports the run as CANCELLED rather than
      // FAILED.
      if (Thread.currentThread().isInterrupted()) {
        return true;
      }
      // get connection
      oc = (OraConnection) DM4JConnectionManager.getConnection();
      conn = oc.getDatabaseConnection();
      DMEMetadata metaData = DMEMetadata.getInstance();
      String type = ActivityUtils.mapStepToTaskType(stepToCheck);
      String outputMiningName = stepToCheck.getOutputMiningName();
      if (Thread.currentThread().isInterrupted()) {
        return true;
      }
      boolean retry = false;
      String taskName = metaData.getTaskNameForMiningObject(conn, type, outputMiningName);
      // The task row may not exist yet right after launch, so there is a single second lookup
      // after 20 seconds.
      if (null == taskName) {
        // task not found yet, try once more after a pause
        System.out.println("Did not find task name for mining object: " + outputMiningName);
        System.out.println("Waiting for 20 seconds for task");
        Thread.sleep(20000);
        taskName = metaData.getTaskNameForMiningObject(conn, type, outputMiningName);
        if (taskName != null) {
          retry = true;
        }
      } else {
        retry = true;
      }
      if (retry) {
        if (Thread.currentThread().isInterrupted()) {
          return true;
        }
        // check if task completed successfully already
        if (metaData.isTaskSuccessful(conn, taskName)) {
          // has already finished, no need to wait
          result = true;
        } else {
          // Polls every 5 seconds with no upper bound; the loop ends only when the task stops
          // running or the thread is interrupted.
          while (metaData.isTaskRunning(conn, taskName)) {
            try {
              Thread.sleep(5000); // 5 seconds
            } catch (InterruptedException e) {
              return true;
            }
          }
          // Task must no longer be running
          result = metaData.isTaskSuccessful(conn, taskName);
          // A second check after a pause covers a task whose success is not yet recorded when it
          // stops running.
          if (result == false) {
            // recheck once more after a pause
            System.out.println("isTaskSuccessful returned false: Task name: " + taskName);
            System.out.println("Waiting for 5 seconds before checking again");
            Thread.sleep(5000); // 5 seconds
            result = metaData.isTaskSuccessful(conn, taskName);
          }
        }
      }
      // As a last resort, the step counts as successful if its output object exists in the mining
      // schema, whether the task was never found or it failed.
      if (result == false) {
        // check if the mining object exists if we failed to find the DMEMetadata
        // task or if the task failed
        // look in mining schema of the step's output/editable mining name
        result = ActivityUtils.miningObjectExists(oc, stepToCheck, outputMiningName);
        if (result == false) {
          System.out.println("ActivityUtils.miningObjectExists returned false. MiningName: "
              + outputMiningName);
        }
      }

    } catch (Exception exception) {
      exception.printStackTrace();
      return false;
    } finally {
      // Closing the OraConnection is assumed to release the JDBC connection taken from it; a
      // failure while closing is only printed.
      if (oc != null)
        try {
          oc.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
    return result;
  }


  public AbstractActivity getActivity() {
    return _activity;
  }


  public String getName() {
    return _activity.getName();
  }


  public String toString() {
    return getName();
  }

  public String getStateString() {
    // Order matters because states combine: STARTING|RUNNING must report "starting" and
    // CANCELLING|RUNNING "cancelling", so RUNNING is tested after both.
    if (isState(STARTING)) {
      return DM4JResourceUtilities.getActivityUIString("ACTIVITY_STARTING");
    } else if (isState(CANCELLING)) {
      return DM4JResourceUtilities.getActivityUIString("ACTIVITY_CANCELLING");
    } else if (isState(CANCELLED)) {
      return DM4JResourceUtilities.getActivityUIString("ACTIVITY_CANCELLED");
    } else if (isState(RUNNING)) {
      return DM4JResourceUtilities.getActivityUIString("ACTIVITY_RUNNING");
    } else if (isState(FINISHED)) {
      return DM4JResourceUtilities.getActivityUIString("ACTIVITY_SUCCESS");
    } else if (isState(FAILED)) {
      return DM4JResourceUtilities.getActivityUIString("ACTIVITY_ERROR");
    } else {
      Exception e = new Exception("Inconsistent activity task state!");
      e.printStackTrace();
      return DM4JResourceUtilities.getActivityUIString("ACTIVITY_ERROR");
    }
  }

  public boolean getHasRun() {
    return isState(CANCELLED) || isState(FINISHED) || isState(FAILED);
  }

  public boolean getIsRunning() {
    synchronized (_syncObj) {
      return isState(RUNNING);
    }
  }

  public boolean getIsIdle() {
    synchronized (_syncObj) {
      return isState(IDLE);
    }
  }

  public boolean getIsStarting() {
    synchronized (_syncObj) {
      return isState(STARTING);
    }
  }

  public boolean getIsCancelling() {
    synchronized (_syncObj) {
      return isState(CANCELLING);
    }
  }

  public boolean getIsCancelled() {
    synchronized (_syncObj) {
      return isState(CANCELLED);
    }
  }

  public boolean getIsSuccessful() {
    synchronized (_syncObj) {
      return isState(FINISHED);
    }
  }

  private boolean isState(int s) {
    // Every bit of s must be set, so isState(RUNNING) is true for RUNNING, STARTING|RUNNING and
    // CANCELLING|RUNNING.
    return (_state & s) == s;
  }

  /**
   * @param s the new state
   */
  private void setState(int s) {
    synchronized (_syncObj) {
      _state = s;
    }
  }


  public Date getEndTimeStamp() {
    return _endTimeStamp;
  }

  public int getLastStepRun() {
    return _lastStepRun;
  }

  private void setLastStepRun(int i) {
    _lastStepRun = i;
  }

  public int getProgress() {
    // Integer division truncates: with 3 steps and 2 done the result is 33 * 2 = 66, and all 3
    // done gives 99, not 100.
    if (_stepsToRunCount == 0) {
      return 100;
    } else if (_stepsAlreadyRun == 0) {
      return 0;
    } else {
      return (100 / _stepsToRunCount) * _stepsAlreadyRun;
    }
  }

  /**
   * @return int
   */
  public int getStepsToRun() {
    return _stepsToRunCount;
  }

  /**
   * @return int
   */
  public int getStepsCompleted() {
    return _stepsAlreadyRun;
  }

}
