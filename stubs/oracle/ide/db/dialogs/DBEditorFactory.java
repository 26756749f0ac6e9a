// Stand-in for the IDE host's oracle.ide.db.dialogs.DBEditorFactory (plain stand-in written from its callers in this tree).
package oracle.ide.db.dialogs;

public class DBEditorFactory
{
}
