// Stand-in for the IDE host's oracle.ide.config.ClientSetting: named data an extension keeps in
// the host, one set per extension id.
package oracle.ide.config;

import java.util.HashMap;
import java.util.Map;

public class ClientSetting
{
  private static final Map<String, ClientSetting> s_settings = new HashMap<String, ClientSetting>();
  private final Map<String, Object> _data = new HashMap<String, Object>();

  public static synchronized ClientSetting findOrCreate(String extensionId)
  {
    ClientSetting cs = s_settings.get(extensionId);
    if (cs == null)
      s_settings.put(extensionId, cs = new ClientSetting());
    return cs;
  }

  public synchronized Object getData(String key)
  {
    return _data.get(key);
  }

  public synchronized void putData(String key, Object data)
  {
    _data.put(key, data);
  }
}
