// Stand-in for the IDE host's javax.ide.extension.ElementStartContext (plain stand-in written from its callers in this tree).
package javax.ide.extension;

public class ElementStartContext
{
}
