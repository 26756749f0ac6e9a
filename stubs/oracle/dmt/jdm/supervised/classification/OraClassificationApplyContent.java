/* Stand-in for oracle.dmt.jdm.supervised.classification.OraClassificationApplyContent (mining API
 * implementation), written from its callers: the implementation's apply contents, added to
 * ClassificationApplyContent. */
package oracle.dmt.jdm.supervised.classification;

import javax.datamining.supervised.classification.ClassificationApplyContent;

public final class OraClassificationApplyContent {
    public static final ClassificationApplyContent probabilityLowerBound =
        javax.datamining.Enum.extension(ClassificationApplyContent.class, "probabilityLowerBound");
    public static final ClassificationApplyContent probabilityUpperBound =
        javax.datamining.Enum.extension(ClassificationApplyContent.class, "probabilityUpperBound");

    private OraClassificationApplyContent() {
    }
}
