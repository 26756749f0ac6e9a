// Stand-in for the IDE host's oracle.ide.natives.registry.RegistryNotAvailableException: the system
// has no registry (any system but Windows, and this host reads none).
package oracle.ide.natives.registry;

public class RegistryNotAvailableException extends RegistryException
{
  public RegistryNotAvailableException(String message)
  {
    super(message);
  }
}
