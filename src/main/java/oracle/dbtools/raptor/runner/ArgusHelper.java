package oracle.dbtools.raptor.runner;

/**
 * Names of PL/SQL object types as the host's PL/SQL debugger and runner spell them in package
 * names: each word capitalised, spaces dropped (PACKAGE BODY gives PackageBody).
 */
public final class ArgusHelper
{
  private ArgusHelper()
  {
  }

  public static String getArgusNameForType(String type)
  {
    if (type == null)
      return null;
    StringBuilder sb = new StringBuilder();
    for (String word : type.trim().split("[\\s_]+"))
    {
      if (word.isEmpty())
        continue;
      sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase());
    }
    return sb.toString();
  }
}
