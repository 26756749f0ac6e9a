// Stand-in for the IDE host's oracle.ide.resource.IdeArb (plain stand-in written from its callers in this tree).
package oracle.ide.resource;

public class IdeArb
{
}
