/*
 * Manages one discretization transform inside an activity: it finds the output of the previous
 * transform step, hands it to a dialog for editing options or to a wizard for the full setup, and
 * keeps the two tables the transform generates. The wizard path copies the resulting output
 * descriptors and validations onto the step and then stores the activity. reset drops both
 * generated tables before the base reset. Each method that touches the database opens its own
 * connection and closes it in a finally block, so no connection outlives a call.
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
import oracle.dmt.dm4j.browser.viewer.activity.DiscretizeDialog;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.state.transforms.DiscretizeState;
import oracle.dmt.dm4j.wizard.transforms.DiscretizeWizard;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Allows a user to perform Discretization on the attributes of a case table.
 */
public class DiscretizationStep extends AbstractTransformationStep {
    
    //
    // instance data    
    //

	// generated discretization tables
    protected Table _discretizationCatTable;
    /**
     * A null table means reset has nothing to drop for that kind of attribute.
     */
    protected Table _discretizationNumTable;
    
    /**
     * Both tables start null, and the options object must be a DiscretizationStepOptions because
     * launchOptionsDialog casts it back to that type.
     */
    public DiscretizationStep() {
        _title = BrowserUtils.getActivityBundleInstance().getString("DISCRETIZATION_STEP_TITLE");
        _discretizationCatTable = null;
        _discretizationNumTable = null;
        setStepOptions(new DiscretizationStepOptions());
    }

    public void setDiscretizationNumTable(Table discretizationNumTable) {
        _discretizationNumTable = discretizationNumTable;
    }
    
    public Table getDiscretizationNumTable() {
        return _discretizationNumTable;
    }
    
    public void setDiscretizationCatTable(Table discretizationCatTable) {
        _discretizationCatTable = discretizationCatTable;
    }
    
    public Table getDiscretizationCatTable() {
        return _discretizationCatTable;
    }
    
    ////
    // opens the discretize dialog
    //
    public void launchOptionsDialog (AbstractActivity activity) {
        AbstractActivity theActivity = activity;
        Connection dbConnection = null;
        
        try
        {
            // If there is no previous step output, cds is null and the calls below throw; the
            // outer catch prints the error and no dialog opens.
            ComplexDataStructure cds = activity.findPreviousTransformStepOutput (this);
            ComplexDataStructure sampledDS = activity.findPreviousTransformSampledStepOutput (this);
            cds.getCaseSchema();
            cds.getCaseTable();
                        
            try
            {
                BrowserContext context = new BrowserContext (LaunchPoint.ACTIVITY_GUIDE, activity, cds, sampledDS, null);
                context.setStepOptions(getStepOptions());
                dbConnection = DM4JConnectionManager.getDbConnection();
                
                DiscretizationStepOptions newOptions = (DiscretizationStepOptions)getStepOptions();
                // The options carry the activity type before the dialog sees them.
                newOptions.setActivityType(activity.getType());
                // pop dialog
                DM4JDialog doSelectDialog = new DM4JDialog (BrowserFrame.getMainFrame());
                DiscretizeDialog discretizeDialog = new DiscretizeDialog(doSelectDialog, newOptions, getIsComplete());
                // The activity is stored only when the dialog was not cancelled.
                if (!discretizeDialog.isCancelled())
                {
                    // save the changes if appropriate
                    class SaveOptionThread extends LongRunningProcess {
                        /**
                         * Runs on the progress process; a failure is kept with setException rather
                         * than thrown, so the caller can report it after pb.start returns.
                         */
                        public void run() {
                            try {
                                theActivity.store();
                            }
                            catch (Exception ex)
                            {
                                setException(ex);          
                                return;
                            }
                            finally
                            {
                                // Marks the progress bar done whether store succeeded or failed.
                                getProgressBar().setDoneStatus();
                            }
                        }
                    }
                    
                    SaveOptionThread sot = new SaveOptionThread();
                    ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getActivityUIString("ACTIVITY_OPTION_TITLE"), sot, true);
                    sot.setProgressBar(pb);
                    pb.start(DM4JResourceUtilities.getActivityUIString("ACTIVITY_SAVING"), ""); // blocks until complete
                    
                    // A stored exception is shown to the user as an error box with its localized
                    // message; nothing is rethrown.
                    if (sot.getException() != null) {
                        String message = sot.getException().getLocalizedMessage();
                        JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), message, DM4JVersion.getFullBrowserName(), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                    }
                    
                }            
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally       
            {
                // Closes the connection even when the dialog or the save failed.
                try
                {
                    if (dbConnection != null)
                        dbConnection.close();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
             
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    // launches the discretize wizard
    // returns true if wizard is complete
    public boolean launchWizard (AbstractActivity activity, boolean clearVals)
    {
        // Stays false unless the wizard reports it finished.
        boolean retVal = false;
        Connection dbConnection = null;
                    
        ComplexDataStructure cds = activity.findPreviousTransformStepOutput (this);
        ComplexDataStructure sampledds = activity.findPreviousTransformSampledStepOutput (this);
        try
        {
            
            BrowserContext context = new BrowserContext (LaunchPoint.ACTIVITY_GUIDE, activity, cds, sampledds, null);
            context.setStepOptions(getStepOptions());
            
            // With clearVals the wizard starts from an empty validation list; otherwise the step's
            // validations are reset first and that same list is passed in, so the wizard adds to
            // fresh state.
            if (clearVals)
            {
                context.setValidations(new Vector());
            }
            else
            {
                resetValidations();
                context.setValidations(getValidations());
            }
            
            dbConnection = DM4JConnectionManager.getDbConnection();
            // The state is given the context and the open connection; whether the wizard finished
            // is read from it once the wizard constructor returns.
            DiscretizeState dws = new DiscretizeState (context, dbConnection);
            DiscretizeWizard discretizationWizard = new DiscretizeWizard(dws, clearVals);
            retVal = dws.isWizardFinished();
            // On finish the step becomes complete, takes both output descriptors from the state,
            // then either clears its validations or adopts the state's before the activity is
            // stored.
            if (retVal)
            {
                setIsComplete(true);
                setOutputDataDescriptor(dws.getOutputDataDescriptor());
                setSampledOutputDataDescriptor(dws.getOutputSampledDataDescriptor());
                if (clearVals)
                    resetValidations();
                else
                    setValidations(dws.getValidations());                        
                activity.store();
            }
            else
            {
                // An unfinished wizard with clearVals leaves the step and the activity untouched.
                if (!clearVals)
                {
                    setValidations(dws.getValidations());
                    activity.store();
                }
            }
        }
        catch (Exception ex)
        {
            // push across general error - abnormal failure
            try
            {
                // Any failure is recorded as an abnormal-failure validation. If activity.store
                // throws after the wizard finished, retVal is already true, so the method returns
                // true with that validation added.
                getValidations().add(new StateValidation(GeneralError.ABNORMAL_FAILURE,ex));
            }
            catch (Exception vEx)
            {
                vEx.printStackTrace();
            }
        }
        finally
        {
            try
            {
                if (dbConnection != null)
                    dbConnection.close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }    
        
        return retVal;
    }
    
    public String getDescription() {
        return BrowserUtils.getActivityBundleInstance().getString("DISCRETIZATION_STEP_INSTRUCTIONS");
    }

    /**
     * Each table is dropped in its own try, so a failure on the categorical table still lets the
     * numeric one be dropped.
     */
    public void reset() {
        Connection conn = null;
        try {
            conn = DM4JConnectionManager.getDbConnection();

            /*
             * Remove the generated categorical discretization table
             */
            try {
                if (getDiscretizationCatTable() != null) {
                    DatabaseMetadata.dropTable(conn, getDiscretizationCatTable().
                                               getSchema(),
                                               getDiscretizationCatTable().getName());
                }
                // Reached only if the drop did not throw, so a table that failed to drop stays
                // recorded and a later reset tries again.
                setDiscretizationCatTable(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            /*
             * Remove the generated numerical discretization table
             */
            try {
                if (getDiscretizationNumTable() != null) {
                    DatabaseMetadata.dropTable(conn, getDiscretizationNumTable().
                                               getSchema(),
                                               getDiscretizationNumTable().getName());
                }
                setDiscretizationNumTable(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }

        // Runs even when no connection could be opened, since every exception above is caught.
        super.reset();
    }   
    
    
}
