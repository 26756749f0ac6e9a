// Stand-in for the IDE host's oracle.ide.model.Attributes: the flags of an element (see
// ElementAttributes).
package oracle.ide.model;

public class Attributes
{
  private int _bits;

  public Attributes()
  {
  }

  public Attributes(int bits)
  {
    _bits = bits;
  }

  public void set(int bits)
  {
    _bits |= bits;
  }

  public void unset(int bits)
  {
    _bits &= ~bits;
  }

  public boolean isSet(int bits)
  {
    return (_bits & bits) == bits;
  }

  public void clear()
  {
    _bits = 0;
  }
}
