// Stand-in for the IDE host's oracle.ide.marshal.xml.Object2Dom (plain stand-in written from its callers in this tree).
package oracle.ide.marshal.xml;

public class Object2Dom
{
}
