// Stand-in for the IDE host's oracle.ide.Addin: an add-in the host creates and initializes.
package oracle.ide;

public interface Addin
{
  void initialize();
}
