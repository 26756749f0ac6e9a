package oracle.dbtools.raptor.controls;

/**
 * A result table whose rows the user may change (its single-record view offers the editing
 * buttons).
 */
public class EditableResultSetTable extends ResultSetTable
{
}
