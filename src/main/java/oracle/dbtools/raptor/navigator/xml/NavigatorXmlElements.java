package oracle.dbtools.raptor.navigator.xml;

/**
 * Marks the classes built from the elements of a navigator descriptor (navigator/objectType with
 * its folder, node, childType and queries elements).
 */
public interface NavigatorXmlElements
{
}
