package oracle.dmt.odm.binning;

/*
 * DM4JNumericalDiscretization class
 */

public class DM4JNumericalDiscretization {
}
