/* Stand-in for oracle.dmt.jdm.rbundle.OraJDMBundleKeys (mining API implementation), written from
 * its callers: the message keys of the implementation's errors (here the messages themselves). */
package oracle.dmt.jdm.rbundle;

public final class OraJDMBundleKeys {
    public static final String JDM_GENERIC_ERROR = "Mining operation failed:";
    public static final String JDMR_RUNTIME_GENERIC_ERROR = "Mining operation failed:";
    public static final String JDMR_UNSUPPORTED_FEATURE = "Not supported: {0}{1}";

    private OraJDMBundleKeys() {
    }
}
