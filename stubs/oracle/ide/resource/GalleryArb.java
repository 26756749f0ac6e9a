// Stand-in for the IDE host's oracle.ide.resource.GalleryArb: the texts of the New gallery's items.
package oracle.ide.resource;

public class GalleryArb
{
  public static final int SQL_FILE = 190;
  public static final int SQL_FILE_DESCRIPTION = 236;

  public static String getString(int key)
  {
    // Keys other than these two give "" in this stub; the host's GalleryArb has a text for each of
    // its keys.
    switch (key)
    {
      case SQL_FILE: return "SQL File";
      case SQL_FILE_DESCRIPTION: return "Creates a new SQL file";
      default: return "";
    }
  }
}
