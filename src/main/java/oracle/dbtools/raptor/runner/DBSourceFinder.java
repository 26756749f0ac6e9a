package oracle.dbtools.raptor.runner;

import java.net.URL;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.jdeveloper.runner.SourceFinder;

/**
 * Finds, for the debugger, the database source of a PL/SQL unit of a connection: the package
 * names "$Oracle.Type.Schema" (as PlSqlNode.getPackage gives them) and the unit name lead to the
 * unit's navigator URL.
 */
public class DBSourceFinder implements SourceFinder
{
  private final String m_connection;

  public DBSourceFinder(String connectionName)
  {
    m_connection = connectionName;
  }

  public URL findSourceFile(Workspace workspace, Project project, String name, String path)
  {
    if (path == null || name == null)
      return null;
    String[] parts = path.replace('/', '.').split("\\.");
    if (parts.length < 3 || !"$Oracle".equals(parts[0]))
      return null;
    String type = parts[1].replaceAll("([a-z])([A-Z])", "$1 $2").toUpperCase();
    String unit = name.endsWith(".pls") ? name.substring(0, name.length() - 4) : name;
    return DBURLFormatHelper.getURL(DBURLFormatHelper.getURL(DBURLFormatHelper.PROTOCOL, m_connection, null, parts[2], type),
                                    unit);
  }
}
