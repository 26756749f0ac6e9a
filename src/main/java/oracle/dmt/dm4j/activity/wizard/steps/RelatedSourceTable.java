/*
 * Shows related data-source tables in a JTable whose view column 1 holds a link-style button. The
 * button reads "Define..." or "Edit..." for each row. The renderer and the editor both reach a
 * row's RelatedTableDescriptor in the same way: they cast the table model to a TableSorter, unwrap
 * the RelatedSourceModel beneath it, and map the view row to a model row. Clicking the editor's
 * button opens a modal relationship dialog built for that row. Confirming the dialog marks the
 * descriptor defined and flags the wizard's related-tables step dirty. The wizard state passed to
 * the constructor supplies the data step's case table and the step to flag.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.DataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.RelatedDataSourceState;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.HyperlinkButton;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

public class RelatedSourceTable extends JTable
{
  public RelatedSourceTable(TableModel model,
                            BuildActivityWizardState parentState)
  {
    super(model);
    // Read by the editor each time editing starts, and again when a confirmed dialog needs the
    // related-tables step.
    _parentState = parentState;
  }

  // ----------------------------------------------------------------
  // OVERRIDDEN METHODS
  // ----------------------------------------------------------------

  public TableCellRenderer getCellRenderer(int rowIndex, int vColIndex)
  {
    // The index is a view column, so the link renderer follows position 1 even if the columns are
    // reordered.
    if (vColIndex == 1)
    {
      return _renderer;
    }
    return super.getCellRenderer(rowIndex, vColIndex);
  }

  /**
   * View column 1 edits through the single shared RelationshipEditor; other columns keep JTable's
   * default editors.
   */
  public TableCellEditor getCellEditor(int rowIndex, int vColIndex)
  {
    if (vColIndex == 1)
    {
      return _editor;
    }
    return super.getCellEditor(rowIndex, vColIndex);
  }

  // ----------------------------------------------------------------
  // PUBLIC METHODS
  // ----------------------------------------------------------------

  public Vector getSelectedIndexes()
  {
    // These are view rows, in the order getSelectedRows gives them, and they are not passed
    // through the sorter; an empty selection yields an empty Vector.
    int selectedRows[] = getSelectedRows();
    Vector returnVal = new Vector();
    for (int i=0; i<selectedRows.length; i++) {
      returnVal.add(new Integer(selectedRows[i]));
    }
    return returnVal;
  }

  // ----------------------------------------------------------------
  // INNER CLASSES
  // ----------------------------------------------------------------

  class HyperlinkRenderer extends DefaultTableCellRenderer
  {
    private HyperlinkButton renderer = new HyperlinkButton();
    /**
     * Captured once, before any selection colouring, so unselected cells get back the button's own
     * link colour rather than the table's foreground.
     */
    private Color deselectedForeground = renderer.getForeground();

    public HyperlinkRenderer()
    {
      super();
      renderer.setOpaque(true);
    }

    public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column
    )
    {
      // Assumes the table's model is a TableSorter over a RelatedSourceModel; any other model
      // makes these casts throw ClassCastException.
      TableSorter   sorterModel = (TableSorter) table.getModel();
      RelatedSourceModel relatedSourceModel = (RelatedSourceModel) sorterModel.getTableModel();
      Vector tableDescriptors   = relatedSourceModel.getTables();
      // The row is a view row of the sorter, so it is turned into the model's row first.
      RelatedTableDescriptor desc = (RelatedTableDescriptor) tableDescriptors.get(sorterModel.modelIndex(row));

      // One button instance paints every cell, so its text and colours must be reset on each call.
      if (desc.isDefined())
      {
        renderer.setText("Edit...");
      }
      else
      {
        renderer.setText("Define...");
      }

      if (isSelected)
      {
        renderer.setBackground(table.getSelectionBackground());
        renderer.setForeground(table.getSelectionForeground());
      }
      else
      {
        renderer.setBackground(table.getBackground());
        renderer.setForeground(deselectedForeground);
      }

      return renderer;
    }
  }  // class HyperlinkRenderer

  class RelationshipEditor
    extends AbstractCellEditor
    implements TableCellEditor, ActionListener
  {
    private HyperlinkButton _button;
    private EditRelationshipDialog _dialog;
    private EditRelationshipPanel _panel;

    private RelatedTableDescriptor _currentTableDesc = null;

    /**
     * actionPerformed acts only on events that carry this command.
     */
    protected static final String EDIT = "edit";

    public RelationshipEditor()
    {
      super();
      _button = new HyperlinkButton("Edit...");
      _button.setActionCommand(EDIT);
      _button.addActionListener(this);
      _button.setBorderPainted(false);

    }

    public void actionPerformed(ActionEvent e)
    {
      if (EDIT.equals(e.getActionCommand()))
      {
        // _dialog and _currentTableDesc are set by getTableCellEditorComponent, which has to run
        // before the button can be clicked. The dialog is modal, so this call blocks until the
        // user closes it.
        _dialog.setVisible(true);
        // Editing ends once the dialog closes, whether the user confirmed or cancelled, so the
        // table stops showing the editor button.
        fireEditingStopped();
        if (_dialog.isOk())
        {
          // Only a confirmed dialog reaches this point; a cancel leaves the descriptor's flag and
          // the step state untouched.
          _currentTableDesc.setDefined(true);
          RelatedDataSourceState relatedDataSourceState =
            (RelatedDataSourceState)_parentState.getStep(ActivityStepType.RELATED_TABLES_STEP);
          relatedDataSourceState.setState(StepStateType.DIRTY);
        }
      }
    }

    /**
     * Returns the value contained in the editor
     *
     * @return the value contained in the editor
     */
    public Object getCellEditorValue()
    {
      // Auto-boxed to Boolean from the descriptor of the row most recently opened for editing.
      return _currentTableDesc.isDefined();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      TableSorter   sorterModel = (TableSorter) table.getModel();
      RelatedSourceModel relatedSourceModel = (RelatedSourceModel) sorterModel.getTableModel();
      Vector tableDescriptors   = relatedSourceModel.getTables();
      RelatedTableDescriptor desc = (RelatedTableDescriptor) tableDescriptors.get(sorterModel.modelIndex(row));

      // Remembered so that actionPerformed can mark this row's descriptor after the dialog closes.
      _currentTableDesc = desc;
      Table relatedTable = desc.getTable();

      DataSourceState dataState = (DataSourceState)_parentState.getStep(ActivityStepType.DATA_STEP);
      // A fresh panel and dialog are built every time editing starts, pairing the related table
      // with the case table chosen in the data step.
      _panel = new EditRelationshipPanel(relatedTable,
                                         dataState.getCaseTable(),
                                         _parentState);
      _dialog = new EditRelationshipDialog(BrowserFrame.getMainFrame(),
                                            _panel,
                                            "Edit Relationship",
                                            "dm4j_mining_activity_define_relation_html");
      // Modal, so setVisible in actionPerformed returns only after the dialog is closed.
      _dialog.setModal(true);

      return _button;
    }

  } // class RelationshipEditor


  // ----------------------------------------------------------------
  // DATA MEMBERS
  // ----------------------------------------------------------------

  private HyperlinkRenderer _renderer = new HyperlinkRenderer();
  private RelationshipEditor _editor = new RelationshipEditor();
  /**
   * Supplies the data step's case table and the related-tables step that is set to DIRTY.
   */
  private BuildActivityWizardState _parentState;

}
