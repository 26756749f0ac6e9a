/* Stand-in for oracle.dmt.jdm.supervised.OraSupervisedModel (mining API implementation), written
 * from its callers: the base of the classification and regression models. */
package oracle.dmt.jdm.supervised;

import javax.datamining.MiningFunction;
import javax.datamining.base.BuildSettings;
import javax.datamining.supervised.SupervisedModel;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.regression.RegressionSettings;

import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.resource.OraConnection;

public class OraSupervisedModel extends OraModel implements SupervisedModel {
    private static final long serialVersionUID = 1L;

    protected OraSupervisedModel(OraConnection connection, String name, MiningFunction function) {
        super(connection, name, function);
    }

    /** The target of the build settings, as the database knows the column (the builders quote it). */
    public String getTargetAttributeName() {
        BuildSettings s = getBuildSettings();
        String target = s instanceof ClassificationSettings ? ((ClassificationSettings) s).getTargetAttributeName()
                : s instanceof RegressionSettings ? ((RegressionSettings) s).getTargetAttributeName() : null;
        if (target == null)
            return null;
        target = target.trim();
        return target.length() > 1 && target.startsWith("\"") && target.endsWith("\"")
                ? target.substring(1, target.length() - 1) : target.toUpperCase();
    }
}
