/*
 * Runs a text transformation step inside an activity. launchWizard opens the text wizard on the
 * output of the previous transform step, then records the resulting output table, completion flag
 * and validations on the step and stores the activity. The step keeps references to the database
 * tables the transformation produces, and reset drops them before calling the inherited reset.
 * Every database call gets a connection from DM4JConnectionManager and closes it in a finally
 * block. The step reports itself disabled whenever the browser has text mining turned off.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.Connection;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.state.transforms.TextState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.transforms.TextWizard;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

public class TextStep extends AbstractMiningStep {

    /**
     * Tables created by the transformation; each stays null until set, and reset drops each
     * non-null one and clears its field.
     */
    protected Table _createAsTable;
    protected Table _caseInputTable;
    protected Table _caseOutputTable;
    protected Table _featureTable;
    protected Table _preferenceTable;
    protected Table _tempTable;

    public TextStep() {
        super();
        _createAsTable = null;
        _caseInputTable = null;
        _caseOutputTable = null;
        _featureTable = null;
        _preferenceTable = null;
        _tempTable = null;
        // The title comes from the activity resource bundle; subclasses overwrite _title after
        // calling this constructor.
        _title = BrowserUtils.getActivityBundleInstance().getString("TEXT_STEP_TITLE");
        this.setStepOptions(new TextStepOptions());
    }

    //use this table for the new create as table
    public void setCreateAsTable(Table table) {
        _createAsTable = table;
    }

    public Table getCreateAsTable() {
        return _createAsTable;
    }

    public void setCaseInputTable(Table table) {
        _caseInputTable = table;
    }

    public Table getCaseInputTable() {
        return _caseInputTable;
    }

    public void setCaseOutputTable(Table table) {
        _caseOutputTable = table;
    }

    public Table getCaseOutputTable() {
        return _caseOutputTable;
    }

    public void setFeatureTable(Table table) {
        _featureTable = table;
    }

    public Table getFeatureTable() {
        return _featureTable;
    }

    public void setPreferenceTable(Table table) {
        _preferenceTable = table;
    }

    public Table getPreferenceTable() {
        return _preferenceTable;
    }

    public void setTempTable(Table table) {
        _tempTable = table;
    }

    public Table getTempTable() {
        return _tempTable;
    }

    /**
     * Text steps offer no options dialog, so this only shows a warning with the browser's full
     * name as its title; the activity argument is not used.
     */
    public void launchOptionsDialog(final AbstractActivity activity) {

        String message;
        message =
        BrowserUtils.getActivityBundleInstance().getString("ACTIVITY_NO_OPTION_AVAILABLE");

        JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), message, DM4JVersion.getFullBrowserName(),
                                     JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, null,

                                     null);
    }

    public boolean launchWizard(final AbstractActivity activity,
                                boolean isRerun) {

        boolean result = false;

        // Input is the output of the transform step before this one in the activity; the sampled
        // descriptor comes from the same search over sampled outputs.
        ComplexDataStructure inputDataDescriptor =
            activity.findPreviousTransformStepOutput(this);
        ComplexDataStructure sampledDataDescriptor =
            activity.findPreviousTransformSampledStepOutput(this);
        Connection con = null;

        try {
            BrowserContext browserContext =
                new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity, inputDataDescriptor,
                                   sampledDataDescriptor, null);

            browserContext.setStepOptions(this.getStepOptions());

            // On a first run the step's own validations vector is cleared and handed to the
            // wizard, so entries the wizard adds land directly on the step. A rerun gets a
            // separate vector, which leaves the step's validations untouched.
            if (!isRerun) {
                resetValidations();
                browserContext.setValidations(this.getValidations());
            } else {
                browserContext.setValidations(new Vector());
            }

            con = DM4JConnectionManager.getDbConnection();
            // The wizard state uses this connection only while launchWizard runs; the finally
            // block below closes it.
            TextState wizardState = new TextState(browserContext, con);

            //initialize the wizard
            new TextWizard(wizardState, isRerun);

            // add checking here to make sure a case table always gets set
            if (getOutputDataDescriptor() == null) {
                // The name step's view name serves as both descriptor names, with the connected
                // user as schema, so reset can later drop that case table.
                TableNameState nameState =
                    (TableNameState)wizardState.getStep(StepType.NAME_STEP);
                setOutputDataDescriptor(new ComplexDataStructure(nameState.getViewName(),
                                                                 nameState.getViewName(), DM4JConnectionManager.getUser(),
                                                                 null));
            }

            // A finished wizard marks the step complete, and on a rerun the validations are
            // cleared rather than replaced. An unfinished first run still keeps the wizard's
            // validations and stores the activity, while an unfinished rerun stores nothing.
            result = wizardState.isWizardFinished();
            if (result) {
                this.setIsComplete(true);
                if (!isRerun) {
                    this.setValidations(wizardState.getValidations());
                } else {
                    this.resetValidations();
                }
                activity.store();
            } else {
                if (!isRerun) {
                    this.setValidations(wizardState.getValidations());
                    activity.store();
                } 
            }
        } catch (Exception e) {
            try { // record the failure in the step's validations
                // result keeps whatever value it had when the exception was thrown, which is false
                // if the exception came before the wizard state was read.
                this.getValidations().add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public String getDescription() {
        return BrowserUtils.getActivityBundleInstance().getString("TEXT_STEP_INSTRUCTIONS");
    }

    /**
     * Each drop runs in its own try block, so a failed drop is printed and the next table is still
     * attempted. A field is set to null only when its drop did not throw, which keeps the
     * reference for a later reset. super.reset runs even when no connection could be obtained.
     */
    public void reset() {
        Connection con = null;
        try {
            con = DM4JConnectionManager.getDbConnection();

            try {
                if (getCreateAsTable() != null) {
                    DatabaseMetadata.dropTable(con,
                                               getCreateAsTable().getSchema(),
                                               getCreateAsTable().getName());
                }
                setCreateAsTable(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (getCaseInputTable() != null) {
                    DatabaseMetadata.dropTable(con,
                                               getCaseInputTable().getSchema(),
                                               getCaseInputTable().getName());
                }
                setCaseInputTable(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (getCaseOutputTable() != null) {
                    DatabaseMetadata.dropTable(con,
                                               getCaseOutputTable().getSchema(),
                                               getCaseOutputTable().getName());
                }
                setCaseOutputTable(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // When the feature, preference and temporary tables are all known, dropFeatureTable
            // receives the three names together. Otherwise only a known feature table is dropped,
            // by schema and name, and any lone preference or temp reference is kept.
            try {
                if (getFeatureTable() != null &&
                    getPreferenceTable() != null &&
                    getTempTable() != null) {
                    DatabaseMetadata.dropFeatureTable(con,
                                                      getPreferenceTable().getName(),
                                                      getTempTable().getName(),
                                                      getFeatureTable().getName());
                    setFeatureTable(null);
                    setPreferenceTable(null);
                    setTempTable(null);
                } else if (getFeatureTable() != null) {
                    DatabaseMetadata.dropTable(con,
                                               getFeatureTable().getSchema(),
                                               getFeatureTable().getName());
                    setFeatureTable(null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // The output case table is dropped from the current user's schema, the same schema
                // launchWizard used when it built the descriptor; the output mining name is
                // cleared along with it.
                if (getOutputDataDescriptor() != null) {
                    DatabaseMetadata.dropTable(con, DM4JConnectionManager.getUser(),
                                               getOutputDataDescriptor().getCaseTable());
                }
                setOutputDataDescriptor(null);
                setOutputMiningName(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {

            }
        }
        // Runs after the connection is closed, so the inherited reset does not hold it.
        super.reset();
    }

    public boolean getIsEnabled() {
        // Text mining being disabled in the browser overrides whatever the inherited check
        // returns.
        if (BrowserFrame.isDisabledTextMining()) {
            return false;
        } else {
            return super.getIsEnabled();
        }
    }
    
}
