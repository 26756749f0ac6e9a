package oracle.dbtools.raptor;

/**
 * Facts about how the database add-ins run: standalone (the host runs the database tool alone,
 * the default) or inside a larger IDE (the system property "raptor.standalone" set to false).
 */
public final class RaptorExtensionConstants
{
  private RaptorExtensionConstants()
  {
  }

  public static boolean isStandAlone()
  {
    // Only the value false, in any case, means embedded; an unset or any other value means
    // standalone.
    return !"false".equalsIgnoreCase(System.getProperty("raptor.standalone"));
  }
}
