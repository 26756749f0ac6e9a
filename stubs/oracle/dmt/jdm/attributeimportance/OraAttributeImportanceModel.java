/* Stand-in for oracle.dmt.jdm.attributeimportance.OraAttributeImportanceModel (mining API
 * implementation), written from its callers: the implementation of AttributeImportanceModel. */
package oracle.dmt.jdm.attributeimportance;

import javax.datamining.MiningFunction;
import javax.datamining.attributeimportance.AttributeImportanceModel;

import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.resource.OraConnection;

public class OraAttributeImportanceModel extends OraModel implements AttributeImportanceModel {
    private static final long serialVersionUID = 1L;

    public OraAttributeImportanceModel(OraConnection connection, String name) {
        super(connection, name, MiningFunction.attributeImportance);
    }

}
