/* Stand-in for javax.datamining.statistics.AttributeStatisticsSetCapability (mining API), written from its callers. */
package javax.datamining.statistics;

public interface AttributeStatisticsSetCapability {
}
