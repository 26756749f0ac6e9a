/*
 * Runs the normalize transformation step of an activity, sitting between the previous transform
 * step's output and the activity's stored state. launchWizard and launchOptionsDialog both build a
 * BrowserContext from the previous step's full and sampled output and share this step's
 * NormalizeStepOptions, opening a database connection that is closed in a finally block. After the
 * wizard finishes, the step copies the output descriptors and validations from the wizard state
 * and stores the activity. reset drops any recorded normalization table before handing off to the
 * superclass reset.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.Connection;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.viewer.activity.NormalizeDialog;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.state.transforms.NormalizeState;
import oracle.dmt.dm4j.wizard.transforms.NormalizeWizard;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

public class NormalizeStep extends AbstractTransformationStep
{
  /**
   * Table that reset drops from the database; null means there is nothing to drop, and reset sets
   * it back to null after a successful drop.
   */
  protected Table _normalizationTable = null;

  /**
   * Installs a fresh NormalizeStepOptions so that later casts of getStepOptions to that type in
   * launchOptionsDialog succeed.
   */
  public NormalizeStep()
  {
    super();
    _title = BrowserUtils.getActivityBundleInstance().getString("NORMALIZE_STEP_TITLE");
    _normalizationTable = null;
    setStepOptions(new NormalizeStepOptions());
  }

  public void setNormalizationTable(final Table normalizeTable)
  {
    _normalizationTable = normalizeTable;
  }

  public Table getNormalizationTable()
  {
    return _normalizationTable;
  }

  /**
   * Shows the options dialog and, unless it is cancelled, saves the activity on a
   * LongRunningProcess behind a progress bar. Every exception, including one from a null previous
   * output, is printed and swallowed, so callers get no failure signal.
   */
  public void launchOptionsDialog(AbstractActivity activity)
  {
    try
    {
      final AbstractActivity finalActivity = activity;

      Connection conn = null;
      BrowserContext context = null;

      // The context is built from the output of the transform step that precedes this one, in both
      // full and sampled form.
      ComplexDataStructure input = activity.findPreviousTransformStepOutput(this);
      ComplexDataStructure sampledInput =
        activity.findPreviousTransformSampledStepOutput(this);

      input.getCaseSchema();
      input.getCaseTable();

      try
      {
        context = new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity, input,
                                     sampledInput, null);

        context.setStepOptions(this.getStepOptions());
        conn = DM4JConnectionManager.getDbConnection();

        NormalizeStepOptions stepOptions = (NormalizeStepOptions)this.getStepOptions();
        // The dialog reads the activity type from the shared options, so it is set before the
        // dialog is built.
        stepOptions.setActivityType(activity.getType());

        NormalizeDialog dlg =
          new NormalizeDialog(new DM4JDialog(BrowserFrame.getMainFrame()), stepOptions,
                              this.getIsComplete());

        // Only a confirmed dialog leads to a store; a cancelled dialog leaves the activity
        // unsaved.
        if (!dlg.isCancelled())
        {
          // Stores the activity and records any failure rather than throwing it; the finally block
          // marks the progress bar done even when store fails.
          class SaveOptionThread extends LongRunningProcess
          {
            public void run()
            {
              try
              {
                finalActivity.store();
              }
              catch(Exception ex)
              {
                setException(ex);
              }
              finally
              {
                getProgressBar().setDoneStatus();
              }
            }
          }

          final SaveOptionThread saveOptionThread = new SaveOptionThread();
          ProgressBar progressBar =
            new ProgressBar(BrowserFrame.getMainFrame(),
                            DM4JResourceUtilities.getActivityUIString("ACTIVITY_OPTION_TITLE"),
                            saveOptionThread, true);
          // The thread needs the progress bar before start runs it, because run calls
          // getProgressBar in its finally block.
          saveOptionThread.setProgressBar(progressBar);

          progressBar.start(DM4JResourceUtilities.getActivityUIString("ACTIVITY_SAVING"),
                            "");

          // Reads whatever exception run recorded by the time start returns and shows its
          // localized message in an error dialog.
          if (saveOptionThread.getException() != null)
          {
            String exceptionMessage =
              saveOptionThread.getException().getLocalizedMessage();
            JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), exceptionMessage,
                                         DM4JVersion.getFullBrowserName(),
                                         javax.swing.JOptionPane.DEFAULT_OPTION,
                                         javax.swing.JOptionPane.ERROR_MESSAGE, null,
                                         null, null);
          }
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      finally
      {
        try
        {
          // The connection is closed here whether the dialog succeeded or threw, and errors while
          // closing are only printed.
          if (conn != null)
          {
            conn.close();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public boolean launchWizard(AbstractActivity activity, boolean newMode)
  {
    Connection conn = null;
    BrowserContext context = null;
    boolean wizardFinished = false;

    ComplexDataStructure input = activity.findPreviousTransformStepOutput(this);
    ComplexDataStructure sampledInput =
      activity.findPreviousTransformSampledStepOutput(this);

    input.getCaseSchema();
    input.getCaseTable();

    try
    {
      context = new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity, input,
                                   sampledInput, null);

      context.setStepOptions(this.getStepOptions());

      if ( newMode == true )
      {
        context.setValidations(new Vector<StateValidation>());
      }
      else
      {
        resetValidations();
        context.setValidations(getValidations());
      }

      conn = DM4JConnectionManager.getDbConnection();
      // The state owns the connection only for the wizard's run; the finally block below closes
      // it.
      NormalizeState normalizeState = new NormalizeState(context, conn, true);

      // The wizard runs modally; its result is read back from the state
      new NormalizeWizard(normalizeState, newMode);
      wizardFinished = normalizeState.isWizardFinished();

      // On finish the step is marked complete and takes both output descriptors. Editing keeps the
      // wizard's validations, while a new run clears them; the activity is stored either way.
      if (wizardFinished == true)
      {
        this.setIsComplete(true);
        this.setOutputDataDescriptor(normalizeState.getOutputDataDescriptor());
        this.setSampledOutputDataDescriptor(normalizeState.getOutputSampledDataDescriptor());

        if ( newMode == false)
        {
          setValidations(normalizeState.getValidations());
        }
        else
        {
          resetValidations();
        }

        activity.store();
      }
      else
      {
        // A cancelled edit still stores the wizard's validations, but a cancelled new run stores
        // nothing.
        if (newMode == false)
        {
          setValidations(normalizeState.getValidations());
          activity.store();
        }
      }
    }
    catch (Exception ex)
    {
      // Any failure becomes an ABNORMAL_FAILURE validation on the step. The method then returns
      // false if the failure came before the wizard result was read.
      try
      {
        getValidations().add(new StateValidation(GeneralError.ABNORMAL_FAILURE, ex));
      }
      catch (Exception e1)
      {
        e1.printStackTrace();
      }
    }
    finally
    {
      try
      {
        if (conn != null)
          conn.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    return wizardFinished;
  }

  public String getDescription()
  {
    return BrowserUtils.getActivityBundleInstance().getString("NORMALIZE_STEP_INSTRUCTIONS");
  }

  /**
   * Delete the output table from a previous run of the wizard.
   */
  public void reset()
  {
    Connection conn = null;

    try
    {
      conn = DM4JConnectionManager.getDbConnection();

      try
      {
        // With no table recorded, the method skips the drop and only clears the reference.
        if (getNormalizationTable() != null)
        {
          DatabaseMetadata.dropTable(conn, getNormalizationTable().getSchema() ,
                                     getNormalizationTable().getName());
        }

        // This is reached only if the drop did not throw; after a failed drop the reference stays,
        // so a later reset can try again.
        setNormalizationTable(null);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (conn != null)
        {
          conn.close();
        }
      }
      catch (Exception e)
      {
      }
    }

    // The superclass reset runs even when opening the connection or dropping the table failed.
    super.reset();
  }
}
