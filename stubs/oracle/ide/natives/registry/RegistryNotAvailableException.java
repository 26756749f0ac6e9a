// Stand-in for the IDE host's oracle.ide.natives.registry.RegistryNotAvailableException (plain stand-in written from its callers in this tree).
package oracle.ide.natives.registry;

public class RegistryNotAvailableException extends Exception
{
  public RegistryNotAvailableException() { }
  public RegistryNotAvailableException(String msg) { super(msg); }
}
