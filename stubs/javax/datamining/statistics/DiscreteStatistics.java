/* Stand-in for javax.datamining.statistics.DiscreteStatistics (mining API), written from its
 * callers. */
package javax.datamining.statistics;

public interface DiscreteStatistics {
}
