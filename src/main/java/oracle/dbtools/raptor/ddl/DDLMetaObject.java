package oracle.dbtools.raptor.ddl;

/**
 * An object in the DDL generator's list of objects to write (the generator keeps the list; no
 * member of the object is read yet).
 */
public class DDLMetaObject
{
}
