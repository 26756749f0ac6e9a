// Stand-in for the IDE host's oracle.ide.ceditor.CEToolTipProvider (plain stand-in written from its callers in this tree).
package oracle.ide.ceditor;

public interface CEToolTipProvider
{
}
