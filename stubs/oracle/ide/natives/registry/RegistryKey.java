// Stand-in for the IDE host's oracle.ide.natives.registry.RegistryKey: a key of the system registry.
package oracle.ide.natives.registry;

import java.util.Iterator;

public interface RegistryKey
{
  RegistryKey openKey(String path, long access) throws RegistryException;

  Iterator iterateSubKeys() throws RegistryException;

  String getStringValue(String name) throws RegistryException;
}
