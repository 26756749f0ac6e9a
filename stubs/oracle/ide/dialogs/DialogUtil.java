// Stand-in for the IDE host's oracle.ide.dialogs.DialogUtil: makes the host's file chooser.
package oracle.ide.dialogs;

import java.net.URL;

import oracle.ide.net.URLChooser;

public class DialogUtil
{
  public static URLChooser newURLChooser()
  {
    return new URLChooser();
  }

  public static URLChooser newURLChooser(URL start)
  {
    URLChooser c = new URLChooser();
    c.setSelectedURL(start);
    return c;
  }
}
