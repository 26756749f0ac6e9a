// Stand-in for the IDE host's oracle.ide.ceditor.options.FontSizeOptions: the code editor's font.
package oracle.ide.ceditor.options;

public class FontSizeOptions
{
  private String _family = "Monospaced";
  private int _size = 12;

  public String getFontFamily()
  {
    return _family;
  }

  public int getFontSize()
  {
    return _size;
  }

}
