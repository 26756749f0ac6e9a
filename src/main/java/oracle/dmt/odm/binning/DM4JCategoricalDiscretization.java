package oracle.dmt.odm.binning;

/*
 * DM4JCategoricalDiscretization class
 */

public class DM4JCategoricalDiscretization {
}
