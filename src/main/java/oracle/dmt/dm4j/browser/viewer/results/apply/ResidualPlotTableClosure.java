/*
 * Declares an empty package-private class with no members.
 */
package oracle.dmt.dm4j.browser.viewer.results.apply;

class ResidualPlotTableClosure {}
