/*
 * Registers the four table attribute comparers (columns, comments, constraints and referential
 * constraints) once, when the class is initialized.
 */
package oracle.dbtools.raptor.diff.oracle.table;

import oracle.dbtools.raptor.diff.core.CompareObject;

public class OracleTableDiff extends CompareObject
{

    static
    {
        registerAttribute(DiffTableColumns.class);
        registerAttribute(DiffTableComments.class);
        registerAttribute(DiffTableConstraints.class);
        registerAttribute(DiffTableRefConstraints.class);
    }

}
