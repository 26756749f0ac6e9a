// Stand-in for the IDE host's oracle.ide.util.ResourceUtils (plain stand-in written from its callers in this tree).
package oracle.ide.util;

public class ResourceUtils
{
}
