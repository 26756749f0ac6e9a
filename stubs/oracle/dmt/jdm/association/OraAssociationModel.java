/* Stand-in for oracle.dmt.jdm.association.OraAssociationModel (mining API implementation), written
 * from its callers: the implementation of AssociationModel. */
package oracle.dmt.jdm.association;

import javax.datamining.MiningFunction;
import javax.datamining.association.AssociationModel;

import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.resource.OraConnection;

public class OraAssociationModel extends OraModel implements AssociationModel {
    private static final long serialVersionUID = 1L;

    public OraAssociationModel(OraConnection connection, String name) {
        super(connection, name, MiningFunction.association);
    }

}
