// Stand-in for the IDE host's oracle.ide.xml.XMLUtil: the namespace URI of the host's XML of a kind.
package oracle.ide.xml;

public class XMLUtil
{
  public static String toNamespaceURI(String name)
  {
    return "http://xmlns.oracle.com/ide/" + name;
  }
}
