// Stand-in for the UI toolkit type oracle.help.library.helpset.HelpSet, written from its callers in this tree.
package oracle.help.library.helpset;

public class HelpSet {
}
