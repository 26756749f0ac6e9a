/* Stand-in for javax.datamining.supervised.classification.ReceiverOperatingCharacterics (mining
 * API), written from its callers. */
package javax.datamining.supervised.classification;

public interface ReceiverOperatingCharacterics {
    double getAreaUnderCurve();
}
