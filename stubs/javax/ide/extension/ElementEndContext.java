// Stand-in for the IDE host's javax.ide.extension.ElementEndContext (plain stand-in written from its callers in this tree).
package javax.ide.extension;

public class ElementEndContext
{
}
