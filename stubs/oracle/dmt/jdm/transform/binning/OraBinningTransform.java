/* Stand-in for oracle.dmt.jdm.transform.binning.OraBinningTransform (mining API implementation),
 * written from its callers: a binning, defined by a categorical and a numerical bin table (the
 * columns COL, VAL, BIN of the server's binning definitions). */
package oracle.dmt.jdm.transform.binning;

import oracle.dmt.jdm.transform.OraTransformation;

public interface OraBinningTransform extends OraTransformation {
    String getCategoricalBinTable();

    String getNumericalBinTable();
}
