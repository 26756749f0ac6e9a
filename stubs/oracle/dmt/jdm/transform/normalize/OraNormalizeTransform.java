/* Stand-in for oracle.dmt.jdm.transform.normalize.OraNormalizeTransform (mining API
 * implementation), written from its callers: a normalization, defined by a table of the columns'
 * shift and scale (COL, SHIFT, SCALE: normalized value = (value - shift) / scale). */
package oracle.dmt.jdm.transform.normalize;

import oracle.dmt.jdm.transform.OraTransformation;

public interface OraNormalizeTransform extends OraTransformation {
    String getNormalizationDefinitionTable();
}
