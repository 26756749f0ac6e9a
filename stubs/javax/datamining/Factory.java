/* Stand-in for javax.datamining.Factory (mining API), written from its callers. */
package javax.datamining;

public interface Factory {
}
