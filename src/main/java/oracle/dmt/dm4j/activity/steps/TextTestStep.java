/*
 * Text step for the test data. It reuses TextStep's table fields and reset, but feeds its wizard
 * from the test output of the activity's split step. When no split test output is found, it falls
 * back to the last completed transform step's output or to the activity input. The rest of
 * launchWizard follows TextStep's handling of validations, the output descriptor, completion and
 * storing the activity.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.state.transforms.TextState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.transforms.TextWizard;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

public class TextTestStep extends TextStep {

    public TextTestStep() {
        super();
        // Overwrites the title set by the TextStep constructor and installs fresh text step
        // options.
        _title = BrowserUtils.getActivityBundleInstance().getString("TEXT_TEST_STEP_TITLE");
        this.setStepOptions(new TextStepOptions());
    }

    public boolean launchWizard(final AbstractActivity activity,
                                boolean isRerun) {

        boolean result = false;

        ComplexDataStructure inputDataDescriptor = activity.findSplitTestOutput(this);
        // The sampled descriptor still comes from the previous transform step, not from the split.
        ComplexDataStructure sampledDataDescriptor =
            activity.findPreviousTransformSampledStepOutput(this);
        Connection con = null;

        // without a split test output, fall back to the last transform output or the activity input
        if (inputDataDescriptor == null) {
            // For example, with no split output and no completed transform step, the wizard opens
            // on the activity's own input descriptor.
            AbstractTransformationStep step = activity.findLastCompletedTransformStep();
            if (step != null) {
                inputDataDescriptor = step.getOutputDataDescriptor();
            } else {
                inputDataDescriptor = activity.getInputDataDescriptor();            
            }
        }
        
        try {
            BrowserContext browserContext =
                new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity, inputDataDescriptor,
                                   sampledDataDescriptor, null);

            browserContext.setStepOptions(this.getStepOptions());

            // Same rule as TextStep: a first run shares the step's cleared validations vector with
            // the wizard, and a rerun gets a separate one.
            if (!isRerun) {
                resetValidations();
                browserContext.setValidations(this.getValidations());
            } else {
                browserContext.setValidations(new Vector());
            }

            con = DM4JConnectionManager.getDbConnection();
            TextState wizardState = new TextState(browserContext, con);

            //initialize the wizard
            new TextWizard(wizardState, isRerun);

            // add checking here to make sure a case table always gets set
            if (getOutputDataDescriptor() == null) {
                TableNameState nameState =
                    (TableNameState)wizardState.getStep(StepType.NAME_STEP);
                setOutputDataDescriptor(new ComplexDataStructure(nameState.getViewName(),
                                                                 nameState.getViewName(), DM4JConnectionManager.getUser(),
                                                                 null));
            }

            // A finished wizard marks the step complete. An unfinished first run still saves the
            // wizard's validations, while an unfinished rerun leaves the activity unstored.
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
        return BrowserUtils.getActivityBundleInstance().getString("TEXT_TEST_STEP_INSTRUCTIONS");
    }
    
    /**
     * Adds nothing; TextStep.reset drops the created tables and clears the references.
     */
    public void reset() {
        super.reset();
    }

}
