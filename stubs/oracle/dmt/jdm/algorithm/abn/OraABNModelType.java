/* Stand-in for oracle.dmt.jdm.algorithm.abn.OraABNModelType (mining API implementation), written
 * from its callers: named constants. */
package oracle.dmt.jdm.algorithm.abn;

import javax.datamining.JDMException;

public class OraABNModelType extends javax.datamining.Enum {
    public static final OraABNModelType singleFeature = new OraABNModelType("singleFeature");
    public static final OraABNModelType multiFeature = new OraABNModelType("multiFeature");
    public static final OraABNModelType naiveBayes = new OraABNModelType("naiveBayes");

    protected OraABNModelType(String name) {
        super(name);
    }

    public static OraABNModelType[] values() {
        return values(OraABNModelType.class, new OraABNModelType[0]);
    }

    public static OraABNModelType valueOf(String name) throws JDMException {
        return valueOf(OraABNModelType.class, name);
    }
}
