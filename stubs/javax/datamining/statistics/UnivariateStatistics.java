/* Stand-in for javax.datamining.statistics.UnivariateStatistics (mining API), written from its
 * callers. */
package javax.datamining.statistics;

public interface UnivariateStatistics {
    Object[] getValues();
    double[] getProbabilities();
}
