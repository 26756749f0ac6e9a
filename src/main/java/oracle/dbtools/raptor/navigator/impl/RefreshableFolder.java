package oracle.dbtools.raptor.navigator.impl;

/**
 * Marks the navigator folders whose contents a refresh reloads; a refresh acts on the nearest
 * such folder above the node chosen.
 */
public interface RefreshableFolder
{
}
