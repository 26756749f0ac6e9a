package oracle.dbtools.raptor.diff.ui;

/**
 * The choice of the object types the diff wizard compares (the same choice as the export
 * wizard's).
 */
public class TypeOptionsPanel extends oracle.dbtools.raptor.export.wizard.TypeOptionsPanel
{
}
