/* Stand-in for javax.datamining.resource.ConnectionMetaData (mining API), written from its callers.
 * */
package javax.datamining.resource;

public interface ConnectionMetaData {
    String getProviderVersion();
}
