// Stand-in for the IDE host's oracle.ide.net.URLChooser: the host's file chooser (a Swing
// JFileChooser) working in URLs; show*Dialog return JFileChooser's answers (0 when approved).
package oracle.ide.net;

import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class URLChooser
{
  public static final int SINGLE_SELECTION = 0;
  public static final int MULTI_SELECTION = 1;
  public static final int FILES_ONLY = 0;
  public static final int DIRECTORIES_ONLY = 1;
  public static final int FILES_AND_DIRECTORIES = 2;

  private final JFileChooser _chooser = new JFileChooser();

  public URLChooser()
  {
  }

  public URL getSelectedURL()
  {
    File f = _chooser.getSelectedFile();
    if (f == null)
      return null;
    return f.isDirectory() ? URLFactory.newDirURL(f) : URLFactory.newFileURL(f.getPath());
  }

  public void setSelectedURL(URL url)
  {
    if (url == null || !"file".equals(url.getProtocol()))
      return;
    File f = new File(URLFileSystem.getPlatformPathName(url));
    if (URLFileSystem.isDirectoryPath(url) || f.isDirectory())
      _chooser.setCurrentDirectory(f);
    else
      _chooser.setSelectedFile(f);
  }

  /** SINGLE_SELECTION or MULTI_SELECTION. */
  public void setSelectionMode(int mode)
  {
    _chooser.setMultiSelectionEnabled(mode == MULTI_SELECTION);
  }

  /** FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES. */
  public void setSelectionScope(int scope)
  {
    _chooser.setFileSelectionMode(scope == DIRECTORIES_ONLY ? JFileChooser.DIRECTORIES_ONLY
                                  : scope == FILES_AND_DIRECTORIES ? JFileChooser.FILES_AND_DIRECTORIES
                                  : JFileChooser.FILES_ONLY);
  }

  public void setShowJarsAsDirs(boolean show)
  {
    // this chooser shows jar files as files
  }

  public void clearChooseableURLFilters()
  {
    _chooser.resetChoosableFileFilters();
  }

  public void addChooseableURLFilter(URLFilter filter)
  {
    _chooser.addChoosableFileFilter(toFileFilter(filter));
  }

  /** Offers the filter and selects it. */
  public void setURLFilter(URLFilter filter)
  {
    FileFilter ff = toFileFilter(filter);
    _chooser.addChoosableFileFilter(ff);
    _chooser.setFileFilter(ff);
  }

  private static FileFilter toFileFilter(final URLFilter filter)
  {
    return new FileFilter()
    {
      public boolean accept(File f)
      {
        return f.isDirectory() || filter.accept(URLFactory.newFileURL(f.getPath()));
      }

      public String getDescription()
      {
        return filter.getDescription();
      }
    };
  }

  public int showOpenDialog(Component parent)
  {
    return _chooser.showOpenDialog(parent);
  }

  public int showOpenDialog(Component parent, String title)
  {
    _chooser.setDialogTitle(title);
    return _chooser.showOpenDialog(parent);
  }

  public int showSaveDialog(Component parent)
  {
    return _chooser.showSaveDialog(parent);
  }

  public int showSaveDialog(Component parent, String title)
  {
    _chooser.setDialogTitle(title);
    return _chooser.showSaveDialog(parent);
  }
}
