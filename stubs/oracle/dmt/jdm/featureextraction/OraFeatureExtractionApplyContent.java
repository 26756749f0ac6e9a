/* Stand-in for oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplyContent (mining API
 * implementation), written from its callers: named constants. */
package oracle.dmt.jdm.featureextraction;

public class OraFeatureExtractionApplyContent extends javax.datamining.Enum {
    public static final OraFeatureExtractionApplyContent featureIdentifier = new OraFeatureExtractionApplyContent("featureIdentifier");
    public static final OraFeatureExtractionApplyContent matchQuality = new OraFeatureExtractionApplyContent("matchQuality");

    protected OraFeatureExtractionApplyContent(String name) {
        super(name);
    }
}
