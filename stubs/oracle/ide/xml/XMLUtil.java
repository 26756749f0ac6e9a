// Stand-in for the IDE host's oracle.ide.xml.XMLUtil (plain stand-in written from its callers in this tree).
package oracle.ide.xml;

public class XMLUtil
{
}
