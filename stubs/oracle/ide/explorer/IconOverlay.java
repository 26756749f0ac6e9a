// Stand-in for the IDE host's oracle.ide.explorer.IconOverlay (plain stand-in written from its callers in this tree).
package oracle.ide.explorer;

public interface IconOverlay
{
}
