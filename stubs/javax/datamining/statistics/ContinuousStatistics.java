/* Stand-in for javax.datamining.statistics.ContinuousStatistics (mining API), written from its
 * callers. */
package javax.datamining.statistics;

public interface ContinuousStatistics {
}
