/* Stand-in for javax.datamining.supervised.TestTask (mining API), written from its callers. */
package javax.datamining.supervised;

public interface TestTask extends javax.datamining.base.Task {
    String getModelName();
    String getTestMetricsName();
}
