// Stand-in for the IDE host's system registry (oracle.ide.natives.registry): its root keys.
package oracle.ide.natives.registry;

public interface Registry
{
  RegistryKey getLocalMachineKey() throws RegistryException;
}
