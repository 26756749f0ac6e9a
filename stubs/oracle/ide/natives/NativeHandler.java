// Stand-in for the IDE host's oracle.ide.natives.NativeHandler: access to native system services.
// This host reads no system registry: getRegistry always says it is not available.
package oracle.ide.natives;

import oracle.ide.natives.registry.Registry;
import oracle.ide.natives.registry.RegistryNotAvailableException;

public class NativeHandler
{
  public void initialize()
  {
  }

  public static Registry getRegistry() throws RegistryNotAvailableException
  {
    throw new RegistryNotAvailableException("no system registry in this host");
  }
}
