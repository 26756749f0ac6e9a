// Stand-in for the UI toolkit type oracle.help.Help, written from its callers in this tree.
package oracle.help;

public class Help {
}
