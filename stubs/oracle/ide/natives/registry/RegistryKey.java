// Stand-in for the IDE host's oracle.ide.natives.registry.RegistryKey (plain stand-in written from its callers in this tree).
package oracle.ide.natives.registry;

public class RegistryKey
{
}
