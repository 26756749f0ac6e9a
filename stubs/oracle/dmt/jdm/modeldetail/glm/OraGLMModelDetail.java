/* Stand-in for oracle.dmt.jdm.modeldetail.glm.OraGLMModelDetail (mining API implementation),
 * written from its callers: the details of a generalized linear model. */
package oracle.dmt.jdm.modeldetail.glm;

import java.util.Map;

import javax.datamining.base.ModelDetail;

public interface OraGLMModelDetail extends ModelDetail {
    /** The model's global figures by name (for example VALID_COVARIANCE_MATRIX). */
    Map getGlobalDetails();
}
