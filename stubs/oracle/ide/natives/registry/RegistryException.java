// Stand-in for the IDE host's oracle.ide.natives.registry.RegistryException: a key or value of the
// system registry is not there.
package oracle.ide.natives.registry;

public class RegistryException extends Exception
{
  public RegistryException(String message)
  {
    super(message);
  }
}
