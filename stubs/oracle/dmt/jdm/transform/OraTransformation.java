/* Stand-in for oracle.dmt.jdm.transform.OraTransformation (mining API implementation), written from
 * its callers: a transformation from an input table or view to an output one. */
package oracle.dmt.jdm.transform;

public interface OraTransformation extends java.io.Serializable {
    String getTransformInputData();

    String getTransformOutputData();

    /** The kind, as the transformation job's XFORM_TYPE argument shows it (BIN, NORMALIZE, TEXT). */
    String getTransformType();
}
