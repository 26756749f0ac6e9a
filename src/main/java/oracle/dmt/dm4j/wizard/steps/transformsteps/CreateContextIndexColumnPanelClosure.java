/*
 * Declares an empty package-private class with no fields or methods.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

class CreateContextIndexColumnPanelClosure
{
}
