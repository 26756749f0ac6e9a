// Stand-in for the IDE host's oracle.ide.cmd.FileOpenHistory: the files opened lately, oldest
// first, kept in the user settings directory between runs.
package oracle.ide.cmd;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.Ide;

public class FileOpenHistory
{
  private static final int MAX = 10;
  private static FileOpenHistory s_instance;
  private final List<String> _files = new ArrayList<String>();
  private final File _store = new File(Ide.getUserSettingsDirectory(), "file-history.txt");

  private FileOpenHistory()
  {
    try
    {
      if (_store.isFile())
        _files.addAll(Files.readAllLines(_store.toPath(), StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      // an unreadable history starts empty
    }
  }

  public static synchronized FileOpenHistory getInstance()
  {
    if (s_instance == null)
      s_instance = new FileOpenHistory();
    return s_instance;
  }

  public synchronized void updateFileHistory(URL url)
  {
    String s = url.toString();
    _files.remove(s);
    _files.add(s);
    while (_files.size() > MAX)
      _files.remove(0);
    try
    {
      Files.write(_store.toPath(), _files, StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      // the history stays in memory
    }
  }

  public synchronized String[] getFileHistory()
  {
    return _files.toArray(new String[0]);
  }
}
