/* Stand-in for javax.datamining.base.ModelDetail (mining API), written from its callers. */
package javax.datamining.base;

public interface ModelDetail {
}
