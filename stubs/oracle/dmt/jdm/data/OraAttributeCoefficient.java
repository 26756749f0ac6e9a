/* Stand-in for oracle.dmt.jdm.data.OraAttributeCoefficient (mining API implementation), written from its callers. */
package oracle.dmt.jdm.data;

public class OraAttributeCoefficient {
}
