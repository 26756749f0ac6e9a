/* Stand-in for javax.datamining.statistics.NumericalStatistics (mining API), written from its
 * callers. */
package javax.datamining.statistics;

public interface NumericalStatistics {
}
