/* Stand-in for oracle.dmt.jdm.data.OraPairProbability (mining API implementation), written from its callers. */
package oracle.dmt.jdm.data;

public class OraPairProbability {
}
