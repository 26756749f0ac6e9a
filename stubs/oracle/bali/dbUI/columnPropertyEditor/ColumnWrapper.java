// Stand-in for the UI toolkit type oracle.bali.dbUI.columnPropertyEditor.ColumnWrapper, written from its callers in this tree.
package oracle.bali.dbUI.columnPropertyEditor;

public class ColumnWrapper {
}
