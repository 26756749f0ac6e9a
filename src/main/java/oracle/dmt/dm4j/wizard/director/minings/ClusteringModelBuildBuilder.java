/*
 * Builds and saves clustering build settings from the wizard's algorithm and finish steps,
 * choosing O-Cluster or k-means algorithm settings by the algorithm step's selection. construct
 * fetches the three factories and must run before createFunctionSettings. createFunctionSettings
 * records the saved settings name in m_settingName, and cleanUp uses it to remove that object when
 * the job is cancelable.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import javax.datamining.NamedObject;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.clustering.ClusteringSettingsFactory;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettings;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettingsFactory;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettingsFactory;

public class ClusteringModelBuildBuilder extends ModelBuildBuilder {

    private ClusteringSettingsFactory  m_clusFactory  = null;
    private OraOClusterSettingsFactory m_oclusterFactory  = null;
    private OraKMeansSettingsFactory m_kmeansFactory  = null;
    /**
     * Unquoted name of the settings object; it is assigned just before the save, so cleanUp also
     * tries a removal when the save itself failed.
     */
    private String                     m_settingName = null;

    public ClusteringModelBuildBuilder(WizardState state) {
        super(state);
    }

    public void construct() throws Exception {
        super.construct();
        m_clusFactory = (ClusteringSettingsFactory)m_state.getJDMConnection().getFactory("javax.datamining.clustering.ClusteringSettings");
        m_oclusterFactory = (OraOClusterSettingsFactory)m_state.getJDMConnection().getFactory("oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings");

        // The k-means factory is looked up by the standard KMeansSettings name and cast through
        // Object to the Oracle factory type; the settings it creates are cast the same way.
        m_kmeansFactory = (OraKMeansSettingsFactory)(Object)m_state.getJDMConnection().getFactory("javax.datamining.algorithm.kmeans.KMeansSettings");
    }

    /**
     * Does nothing, not even the default cleanup, unless the job is cancelable; removal errors are
     * ignored so that the default cleanup still runs.
     */
    public void cleanUp() {
        if (!m_isCancelable) {
            return;
        }

        try {
            if (m_settingName != null) {
                m_state.getJDMConnection().removeObject("\"" + m_settingName + "\"", NamedObject.buildSettings);
            }
        } catch (Exception e) {
        }

        // Do default
        super.cleanUp();
    }

    /**
     * Copies only the chosen algorithm's values; for example, with O-Cluster selected just
     * sensitivity and buffer size are set, and every k-means value in the state is ignored.
     */
    private AlgorithmSettings buildAlgorithmSetting(ClusteringAlgorithmState algoSettings) throws Exception {
        AlgorithmSettings as = null;
        if (algoSettings.isOClusterSelected()) {
            // Create and populate the O-Cluster settings
            OraOClusterSettings  oclusterSettings = m_oclusterFactory.create();
            Double  sensitivity = algoSettings.getOCluster().getSensitivity();
            Long    maximumBufferSize = algoSettings.getOCluster().getMaximumBufferSize();
            oclusterSettings.setSensitivity(sensitivity);
            oclusterSettings.setBufferSize(maximumBufferSize);

            // Set the cluster settings
            as = oclusterSettings;
        } else {
            // Create and populate the k-means
            OraKMeansSettings  kmeansSettings = (OraKMeansSettings)(Object)m_kmeansFactory.create();
            Double  minimumErrorTolerance = algoSettings.getKMeans().getMinimumErrorTolerance();
            Double  minimumSupportPercentage = algoSettings.getKMeans().getMinimumSupportPercentage();
            Integer maxIterations = algoSettings.getKMeans().getMaximumIterations();
            Integer numberOfBins = algoSettings.getKMeans().getNumberOfBins();
            Integer blockGrowth = algoSettings.getKMeans().getBlockGrowth();
            kmeansSettings.setMinErrorTolerance(minimumErrorTolerance);
            kmeansSettings.setMaxNumberOfIterations(maxIterations);
            kmeansSettings.setDistanceFunction(algoSettings.getKMeans().getDistanceFunction());
            kmeansSettings.setSplitCriterion(algoSettings.getKMeans().getSplitCriterion());
            kmeansSettings.setNumberOfBins(numberOfBins);
            kmeansSettings.setMinPercentageAtrrSupport(minimumSupportPercentage);
            kmeansSettings.setBlockGrowth(blockGrowth);
            as = kmeansSettings;
        }

        return as;
    }

    protected String createFunctionSettings() throws Exception {
        FinishState             finish = (FinishState)m_state.getStep(StepType.FINISH_STEP);

        try {
            ClusteringSettings      csettings = m_clusFactory.create();
            ClusteringAlgorithmState algoSettings = (ClusteringAlgorithmState)m_state.getStep(StepType.ALGORITHM_STEP);
            // The cluster count comes from whichever algorithm is selected, so the k-means count
            // is unused when O-Cluster is chosen and vice versa.
            int                      numberOfClusters = 0;
            if (algoSettings.isOClusterSelected()) {
            	numberOfClusters = algoSettings.getOClusterNumberOfClusters();
            } else {
            	numberOfClusters = algoSettings.getKMeansNumberOfClusters();
            }
            csettings.setMaxNumberOfClusters(numberOfClusters);
            csettings.setAlgorithmSettings(buildAlgorithmSetting(algoSettings));

            m_settingName = finish.getMiningSettingsName();
            // The name is trimmed and then quoted again for saving, so a name typed as "MY_SET" is
            // saved as "MY_SET" and not with doubled quotes.
            m_settingName = DM4JStringUtils.trimDoubleQuotes(m_settingName);
            // The true flag asks the connection to replace an existing object of that name.
            m_state.getJDMConnection().saveObject("\"" + m_settingName + "\"", csettings, true);
        } catch(Exception e) {
            throw e;
        }
        return m_settingName;
    }
}
