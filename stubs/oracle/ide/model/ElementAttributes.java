// Stand-in for the IDE host's oracle.ide.model.ElementAttributes: the element flags.
package oracle.ide.model;

public interface ElementAttributes
{
  int CLOSEABLE = 1;
  int RENAMEABLE = 2;
  int NAVIGABLE = 4;
  int SAVEABLE_AS = 8;
}
