// Stand-in for the IDE host's oracle.ide.marshal.xml.Object2DomException (plain stand-in written from its callers in this tree).
package oracle.ide.marshal.xml;

public class Object2DomException extends Exception
{
  public Object2DomException() { }
  public Object2DomException(String msg) { super(msg); }
}
