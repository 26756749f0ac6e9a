/* Stand-in for oracle.dmt.jdm.supervised.classification.OraClassificationModel (mining API
 * implementation), written from its callers: the implementation of ClassificationModel. */
package oracle.dmt.jdm.supervised.classification;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.data.CategorySet;
import javax.datamining.supervised.classification.ClassificationModel;

import oracle.dmt.jdm.resource.OraConnection;

public class OraClassificationModel extends oracle.dmt.jdm.supervised.OraSupervisedModel implements ClassificationModel {
    private static final long serialVersionUID = 1L;

    private CategorySet m_targetCategorySet;

    public OraClassificationModel(OraConnection connection, String name) {
        super(connection, name, MiningFunction.classification);
    }

    public CategorySet getTargetCategorySet() {
        return m_targetCategorySet;
    }

    public void setTargetCategorySet(CategorySet value) throws JDMException {
        m_targetCategorySet = value;
    }
}
