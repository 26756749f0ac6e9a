// Stand-in for the IDE host's oracle.ide.natives.registry.RegistryException (plain stand-in written from its callers in this tree).
package oracle.ide.natives.registry;

public class RegistryException extends Exception
{
  public RegistryException() { }
  public RegistryException(String msg) { super(msg); }
}
