// Stand-in for the IDE host's oracle.ide.db.controls.ListButtons (plain stand-in written from its callers in this tree).
package oracle.ide.db.controls;

public class ListButtons
{
}
