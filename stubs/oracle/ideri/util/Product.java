// Stand-in for the IDE host's oracle.ideri.util.Product (plain stand-in written from its callers in this tree).
package oracle.ideri.util;

public class Product
{
}
