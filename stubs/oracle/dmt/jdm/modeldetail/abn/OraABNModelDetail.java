/* Stand-in for oracle.dmt.jdm.modeldetail.abn.OraABNModelDetail (mining API implementation),
 * written from its callers: the details of an adaptive Bayes network model, its rules. */
package oracle.dmt.jdm.modeldetail.abn;

import java.util.Collection;

import javax.datamining.base.ModelDetail;

public interface OraABNModelDetail extends ModelDetail {
    Collection getRules();
}
