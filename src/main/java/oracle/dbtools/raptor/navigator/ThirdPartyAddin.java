package oracle.dbtools.raptor.navigator;

/**
 * An add-in of a third-party database driver: its connections (of its subtype) show in the
 * connections navigator.
 */
public interface ThirdPartyAddin
{
  String getSubType();
}
