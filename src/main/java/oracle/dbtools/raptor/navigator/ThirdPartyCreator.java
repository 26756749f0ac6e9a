/*
 * Maps connection subtypes to registered add-ins in one concurrent map shared by all callers.
 */
package oracle.dbtools.raptor.navigator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the third-party add-ins by the connection subtype they handle.
 */
public final class ThirdPartyCreator
{
  private static final Map<String, ThirdPartyAddin> s_addins = new ConcurrentHashMap<String, ThirdPartyAddin>();

  private ThirdPartyCreator()
  {
  }

  public static void registerThirdPartyBrowser(ThirdPartyAddin addin)
  {
    // A second add-in with the same subtype replaces the first.
    s_addins.put(addin.getSubType(), addin);
  }

  public static boolean isRegisteredThirdParty(String subType)
  {
    // The null test comes first because ConcurrentHashMap rejects null keys.
    return subType != null && s_addins.containsKey(subType);
  }
}
