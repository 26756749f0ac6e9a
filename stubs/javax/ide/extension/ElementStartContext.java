// Stand-in for the IDE host's javax.ide.extension.ElementStartContext: given to a visitor at the
// start of its element of the extension manifest; it registers visitors of child elements there.
package javax.ide.extension;

import java.util.HashMap;
import java.util.Map;

public class ElementStartContext
{
  final Map<ElementName, ElementVisitor> _childVisitors = new HashMap<ElementName, ElementVisitor>();

  ElementStartContext(org.w3c.dom.Element element)
  {
  }

  public void registerChildVisitor(ElementName name, ElementVisitor visitor)
  {
    _childVisitors.put(name, visitor);
  }
}
