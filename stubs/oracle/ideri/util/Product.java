// Stand-in for the IDE host's oracle.ideri.util.Product: which product the host runs as. This host
// runs the database add-ins on their own (system property ide.product, "raptor" by default).
package oracle.ideri.util;

public class Product
{
  public static boolean isRaptor()
  {
    return "raptor".equals(System.getProperty("ide.product", "raptor"));
  }
}
