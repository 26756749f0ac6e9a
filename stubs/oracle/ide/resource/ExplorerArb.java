// Stand-in for the IDE host's oracle.ide.resource.ExplorerArb (plain stand-in written from its callers in this tree).
package oracle.ide.resource;

public class ExplorerArb
{
}
