/*
 * Reads the settings of an existing clustering apply task back into the apply option step state,
 * and validates the steps an apply run needs. Ranks in the settings turn on top-N output with that
 * count, and mapped cluster ids turn on specific predictions backed by a cluster number source for
 * the task's model. The two checks are independent, so a task may set both options or neither.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Vector;

import javax.datamining.clustering.ClusteringApplySettings;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.datasources.ClusteringClusterNumberSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.task.apply.OraDataSetApplyTask;

public class ClusteringModelApplyLoader extends ModelApplyLoader {

    public ClusteringModelApplyLoader(WizardState state, String type) {
        super(state, type);
    }

    public void buildApplyOption(ClusteringApplyOutputOptionState applyOpt) throws Exception {
        OraDataSetApplyTask      at = (OraDataSetApplyTask)getMiningTask();
        ClusteringApplySettings as = (ClusteringApplySettings)getApplySettings();

        // Set top N
        Integer  predictions = as.getRanks();
        if (predictions != null) {
            applyOpt.setTopNPredictions(true);
            applyOpt.setNumberOfTopNPredictions(predictions);
        }

        int[] clusters = as.getMappedClusterIdentifiers();
        if (clusters != null) {
            applyOpt.setSpecificPredictions(true);

            Vector   bins = new Vector();
            // The cluster ids are collected as Integer, as the cluster number source matches
            // them, and the source built from them is passed to applyOpt.
            for (int idx=0; idx<clusters.length; idx++) {
                bins.addElement(new Integer(clusters[idx]));
            }

            // The source uses DM4JConnectionManager's connection and the task's model name, with
            // the stored ids as its selection, and is run before it is given to applyOpt.
            ClusteringClusterNumberSource cids = new ClusteringClusterNumberSource(
                DM4JConnectionManager.getConnection(), at.getModelName(), null, bins);
            cids.run();
            applyOpt.setClusterNumbers(cids);
        }
    }

    /**
     * Loads the model, data, apply id and apply option step states before synchronizing against
     * the data step; a dialog appears only for errors, and the synchronize result is returned.
     */
    public boolean validate() throws Exception {
        boolean passed = false;
        Vector  vValidations = new Vector();

        // Load the step models
        m_state.getStep(StepType.MODEL_STEP).load();
        m_state.getStep(StepType.DATA_STEP).load();
        m_state.getStep(StepType.APPLY_ID_STEP).load();
        m_state.getStep(StepType.APPLY_OPTION_STEP).load();

        // Validate
        ModelTestDataState  tdss = (ModelTestDataState)m_state.getStep(StepType.DATA_STEP);
        passed = m_state.synchronize(vValidations, tdss);

        // See if there are errors
        if (ValidationUtil.validationsContainsErrors(vValidations)) {
            DialogUtilities.displayValidations(vValidations, null, m_state.getDialog());
        }

        return passed;
    }
}
