// Stand-in for the IDE host's oracle.ide.model.Attributes: the flags of an element (see
// ElementAttributes).
package oracle.ide.model;

public class Attributes
{
  private int _bits;

  public Attributes()
  {
  }

  public void set(int bits)
  {
    _bits |= bits;
  }

  public void unset(int bits)
  {
    _bits &= ~bits;
  }

  public void clear()
  {
    _bits = 0;
  }
}
