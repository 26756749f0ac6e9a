/*
 * Holds the apply options for a clustering model. It adds one check to the inherited top-N
 * validation: the requested number of ranked predictions must lie between 1 and the number of
 * clusters in the model. The clusters come from a data source built over a fresh connection from
 * the model name and the current prediction columns and predictions. That source is rebuilt on
 * every request.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.datasources.ClusteringClusterNumberSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.ApplyOutputOptionError;

public class ClusteringApplyStepOptions extends ApplyStepOptions {

    /**
     * Holds the result of the latest getClusterNumbersDataSource call: the new source on success,
     * null on failure.
     */
    private transient ClusteringClusterNumberSource clusteringClusterNumberDataSource = null;

    public ClusteringApplyStepOptions() {
    }

    public ClusteringApplyStepOptions(ClusteringApplyStepOptions rhs) {
        super(rhs);
    }

    /**
     * Every call builds a new source from the model's cluster numbers and runs it. If that fails,
     * the cached source is cleared and null is returned.
     */
    public ClusteringClusterNumberSource getClusterNumbersDataSource() {
        ClusteringClusterNumberSource ccnds = null;
        Connection conn = null;
        try {
            conn = DM4JConnectionManager.getConnection();
            ccnds = new ClusteringClusterNumberSource(conn, modelName,
                    getCurPredictionColumns(), getCurPredictions());
            ccnds.run();
            this.clusteringClusterNumberDataSource = ccnds;
        } catch (Exception ex) {
            this.clusteringClusterNumberDataSource = null;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                }
            }
        }
        return clusteringClusterNumberDataSource;
    }

    @Override
    protected void validateTopNPredictions(Vector validations) throws Exception {
        super.validateTopNPredictions(validations);
        // The cluster lookup runs only when the inherited checks added no errors. A failed earlier
        // check skips the database call entirely.
        if (!ValidationUtil.validationsContainsErrors(validations)) {
            ClusteringClusterNumberSource ccnds = getClusterNumbersDataSource();
            // An exception here reaches the caller through validate, for example when the data
            // source could not be built.
            if (ccnds == null) {
                throw new Exception("Unable to retrieve the clusters of model " + modelName);
            }
            int size = ccnds.getRowCount();
            // The valid range is 1 to the cluster count. With 5 clusters, 5 passes, while 0 or 6
            // adds an error whose argument is "5".
            if (curNumberOfTopNPredictions.intValue() <= 0 || curNumberOfTopNPredictions.intValue() > size) {
                String message = ResourceUtilities.getstateExceptionMessage("APPLY_OPTION_MAXIMUM_RANKED_PREDICTIONS");
                String[] args = {String.valueOf(size)};

                validations.add(
                        new StateValidation(ApplyOutputOptionError.APPLY_OPTION_BOTN_MAXIMUM_RANKED_PREDICTIONS, message, args));
            }
        }
    }
}
