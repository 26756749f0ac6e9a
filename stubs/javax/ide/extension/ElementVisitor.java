// Stand-in for the IDE host's javax.ide.extension.ElementVisitor: visits an element of an extension
// manifest: start, then the child elements that have visitors registered, then end. visit() walks a
// parsed (namespace-aware) element so.
package javax.ide.extension;

import org.w3c.dom.Node;

public abstract class ElementVisitor
{
  public void start(ElementStartContext context)
  {
  }

  public void end(ElementEndContext context)
  {
  }

  public static void visit(org.w3c.dom.Element element, ElementVisitor visitor)
  {
    ElementStartContext start = new ElementStartContext(element);
    visitor.start(start);
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof org.w3c.dom.Element))
        continue;
      ElementVisitor child = start._childVisitors.get(new ElementName(n.getNamespaceURI(), n.getLocalName()));
      if (child != null)
        visit((org.w3c.dom.Element) n, child);
    }
    visitor.end(new ElementEndContext(element));
  }
}
