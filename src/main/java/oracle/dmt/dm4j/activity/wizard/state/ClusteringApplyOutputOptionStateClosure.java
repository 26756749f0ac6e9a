/*
 * Declares a package-private class with an empty body, so it adds no fields, methods or behavior.
 */
package oracle.dmt.dm4j.activity.wizard.state;

class ClusteringApplyOutputOptionStateClosure
{
}
