// Stand-in for the IDE host's oracle.ideimpl.db.explorer.BaseElement (plain stand-in written from its callers in this tree).
package oracle.ideimpl.db.explorer;

public class BaseElement
{
}
