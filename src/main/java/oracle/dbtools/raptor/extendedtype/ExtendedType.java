package oracle.dbtools.raptor.extendedtype;

/**
 * Marks a column value of a type that result tables do not show as text (large objects, files
 * and the like); such values are compared as objects.
 */
public interface ExtendedType
{
}
