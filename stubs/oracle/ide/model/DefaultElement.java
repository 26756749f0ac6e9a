// Stand-in for the IDE host's oracle.ide.model.DefaultElement: an element without children,
// shown by its data's string.
package oracle.ide.model;

import java.util.Iterator;

import javax.swing.Icon;

public class DefaultElement implements Element
{
  private final Attributes _attributes = new Attributes();
  private Object _data;

  public DefaultElement()
  {
  }

  public DefaultElement(Object data)
  {
    _data = data;
  }

  public Object getData()
  {
    return _data != null ? _data : this;
  }

  public String getShortLabel()
  {
    return _data != null ? String.valueOf(_data) : getClass().getSimpleName();
  }

  public String getLongLabel()
  {
    return getShortLabel();
  }

  public String getToolTipText()
  {
    return getLongLabel();
  }

  public Icon getIcon()
  {
    return null;
  }

  public boolean mayHaveChildren()
  {
    return false;
  }

  public Iterator getChildren()
  {
    return null;
  }

  public Attributes getAttributes()
  {
    return _attributes;
  }

  public String toString()
  {
    return getShortLabel();
  }
}
