/*
 * Builds the clustering apply settings for an apply task from the wizard's apply option step.
 * construct must run before createApplySettings, because it fetches the factory that creates the
 * settings. Both add methods test the same isSpecificPredictions flag, so for a given state only
 * one of them maps output: either cluster ids by rank, or probability, distance and fit columns
 * for each chosen cluster.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.datamining.clustering.ClusteringApplyContent;
import javax.datamining.clustering.ClusteringApplySettings;
import javax.datamining.clustering.ClusteringApplySettingsFactory;
import javax.datamining.task.apply.ApplySettings;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ClusteringModelApplyBuilder extends ModelApplyBuilder {
    /**
     * Prefixes for the per-cluster output columns: the probability column uses CLUSTER_ID_,
     * distance uses DIST_ and fit uses FIT_.
     */
    public static String  CLUSTER_ID_COLUMN_NAME = "CLUSTER_ID";
    public static String  DISTANCE_COLUMN_NAME   = "DIST";
    public static String  FIT_COLUMN_NAME        = "FIT";
    protected ClusteringApplySettingsFactory  m_applySettingsFactory = null;

    public ClusteringModelApplyBuilder(WizardState state) {
        super(state);
    }

    public void construct() throws Exception {
        // Call default first
        super.construct();

        // Create the FactoryMethods
        m_applySettingsFactory = (ClusteringApplySettingsFactory)m_state.getJDMConnection().getFactory("javax.datamining.clustering.ClusteringApplySettings");
    }

    protected ApplySettings createApplySettings() throws Exception {
        return m_applySettingsFactory.create();
    }

    /**
     * Example: with topN 3 the columns are Top_0_Prediction, Top_1_Prediction and
     * Top_2_Prediction, so numbering starts at zero; a topN of 0 maps an empty array.
     */
    protected void addApplyMultipleScoringItem(ApplySettings settings) throws Exception {
        // Just Show cluster id for ranks 1-n
        ClusteringApplySettings capSettings = (ClusteringApplySettings)settings;
        ClusteringApplyOutputOptionState   outs = (ClusteringApplyOutputOptionState)m_state.getStep(StepType.APPLY_OPTION_STEP);
        if (!outs.isSpecificPredictions()) {
            boolean    ascending = true;
            int        rank = 1;
            int        topN = outs.getNumberOfTopNPredictions();
            String[]   columnNames = new String[topN];
            for (int idx=0; idx<topN; idx++) {
                columnNames[idx] = "Top_"+idx+"_Prediction";
            }

            capSettings.mapByRank(ClusteringApplyContent.clusterIdentifier, columnNames, ascending);
        }
    }

    protected void addApplyTargetProbabilityItem(ApplySettings settings) throws Exception {
        // Show the probability, distance and fit for desired clusters
        ClusteringApplySettings capSettings = (ClusteringApplySettings)settings;
        ClusteringApplyOutputOptionState   outs = (ClusteringApplyOutputOptionState)m_state.getStep(StepType.APPLY_OPTION_STEP);
        if (outs.isSpecificPredictions()) {
            // Create a column for each name selected by the user
            HashMap       columns = outs.getClusterPredictionColumns(true);
            Set           keys = columns.keySet();
            Iterator      keyIter = keys.iterator();
            while (keyIter.hasNext()) {
                Integer    clusterId = (Integer)keyIter.next();
                // The user's column name goes through trimDoubleQuotes and is then wrapped in
                // quotes with a prefix, so a suffix of North gives "CLUSTER_ID_North",
                // "DIST_North" and "FIT_North" for that cluster id; HashMap order decides the
                // order of the mappings.
                String     columnSuffix = DM4JStringUtils.trimDoubleQuotes((String)columns.get(clusterId));

                capSettings.mapByClusterIdentifier(ClusteringApplyContent.probability, clusterId, "\""+CLUSTER_ID_COLUMN_NAME+"_"+columnSuffix+"\"");
                capSettings.mapByClusterIdentifier(ClusteringApplyContent.distance, clusterId, "\""+DISTANCE_COLUMN_NAME+"_"+columnSuffix+"\"");
                capSettings.mapByClusterIdentifier(ClusteringApplyContent.qualityOfFit, clusterId, "\""+FIT_COLUMN_NAME+"_"+columnSuffix+"\"");
            }
        }
    }
}
