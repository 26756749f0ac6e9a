// Stand-in for the IDE host's oracle.ide.model.Element: an object of the host's model shown in
// navigators: its labels and icon, its attributes, and its children.
package oracle.ide.model;

import java.util.Iterator;

public interface Element extends Displayable
{
  /** The object this element stands for (itself for most elements). */
  Object getData();

  boolean mayHaveChildren();

  /** The children, or null when there are none. */
  Iterator getChildren();

  Attributes getAttributes();
}
