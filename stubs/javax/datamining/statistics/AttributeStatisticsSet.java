/* Stand-in for javax.datamining.statistics.AttributeStatisticsSet (mining API), written from its
 * callers. */
package javax.datamining.statistics;

public interface AttributeStatisticsSet {
}
