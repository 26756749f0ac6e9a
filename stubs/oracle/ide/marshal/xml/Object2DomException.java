// Stand-in for the IDE host's oracle.ide.marshal.xml.Object2DomException: a document could not be
// turned into an object.
package oracle.ide.marshal.xml;

public class Object2DomException extends Exception
{
  public Object2DomException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
