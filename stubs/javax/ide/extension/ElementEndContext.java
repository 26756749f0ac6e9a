// Stand-in for the IDE host's javax.ide.extension.ElementEndContext: given to a visitor at the end
// of its element of the extension manifest, with the element's text.
package javax.ide.extension;

public class ElementEndContext
{
  private final org.w3c.dom.Element _element;

  ElementEndContext(org.w3c.dom.Element element)
  {
    _element = element;
  }

  public String getText()
  {
    return _element.getTextContent();
  }
}
