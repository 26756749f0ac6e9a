// Stand-in for the IDE host's oracle.ide.ceditor.find.FindableEditor (plain stand-in written from its callers in this tree).
package oracle.ide.ceditor.find;

public interface FindableEditor
{
}
