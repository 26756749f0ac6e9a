/*
 * Builds a read-only panel with a wrapped explanation above a scrollable table of missing
 * attributes. The constructor stores the signature data source and the list of missing entries.
 * jbInit then lays out the components, and createTableModel fills one row per entry by looking it
 * up in the signature.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Lists the attributes of a model's signature that the selected data lacks: their names, data
 * types and mining types, under the question whether to continue.
 */
public class MissingAttributesPanel extends JPanel
{
  DM4JDialog m_parentDialog;
  LDSDataSource m_modelLDSDataSource;
  Vector m_missingAttributesRowIndexes;

  JTextArea txtDescription = new JTextArea();
  JTable tblAttributes = new JTable();

  /**
   * @param parentDialog the dialog that shows the panel
   * @param modelLDSDataSource the attributes of the model's signature
   * @param missingAttributesRowIndexes the rows (Integer) or names (String) of the missing ones
   */
  public MissingAttributesPanel(DM4JDialog parentDialog, LDSDataSource modelLDSDataSource,
                                Vector missingAttributesRowIndexes) throws Exception
  {
    m_parentDialog = parentDialog;
    m_modelLDSDataSource = modelLDSDataSource;
    // A null list becomes an empty one, so the table is built with its headers and no rows instead
    // of failing in the loop.
    m_missingAttributesRowIndexes = (missingAttributesRowIndexes == null) ? new Vector() : missingAttributesRowIndexes;
    jbInit();
  }

  private void jbInit() throws Exception
  {
    setLayout(new BorderLayout(0, 10));
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    txtDescription.setText(ResourceUtilities.getUILabel("MISSING_ATTRIBUTES_DESCRIPTION"));
    txtDescription.setEditable(false);
    txtDescription.setLineWrap(true);
    txtDescription.setWrapStyleWord(true);
    // Transparent and unfocusable so the text reads like a label: it shows the panel's background
    // and is skipped by keyboard traversal.
    txtDescription.setOpaque(false);
    txtDescription.setFocusable(false);
    add(txtDescription, BorderLayout.NORTH);

    tblAttributes.setModel(createTableModel());
    tblAttributes.getAccessibleContext().setAccessibleName(ResourceUtilities.getUILabel("MISSING_ATTRIBUTES_DIALOG_TITLE"));
    add(new JScrollPane(tblAttributes), BorderLayout.CENTER);
  }

  private DefaultTableModel createTableModel()
  {
    String[] columns = new String[] {
      ResourceUtilities.getUILabel("DATA_USAGE_ATTRIBUTE_NAME"),
      ResourceUtilities.getUILabel("DATA_USAGE_DATA_TYPE"),
      ResourceUtilities.getUILabel("DATA_USAGE_MINING_TYPE") };
    DefaultTableModel model = new DefaultTableModel(columns, 0)
    {
      // Keeps every cell read-only; DefaultTableModel would otherwise allow edits.
      public boolean isCellEditable(int row, int column)
      {
        return false;
      }
    };
    for (int i = 0; i < m_missingAttributesRowIndexes.size(); i++)
    {
      Object entry = m_missingAttributesRowIndexes.elementAt(i);
      // A Number entry is taken as a row index of the signature; any other entry is turned into a
      // string and looked up by name. For example, Integer 3 uses row 3, while "AGE" uses whatever
      // row getAttributeIndex returns for that name.
      int row = (entry instanceof Number) ? ((Number) entry).intValue()
                                          : m_modelLDSDataSource.getAttributeIndex(String.valueOf(entry));
      // An index outside 0 to rowCount - 1, such as -1 from a failed name lookup, still gets a
      // row: the entry's text as the name and blank types, so no missing attribute disappears from
      // the list.
      if (row < 0 || row >= m_modelLDSDataSource.getRowCount())
      {
        model.addRow(new Object[] { String.valueOf(entry), "", "" });
        continue;
      }
      model.addRow(new Object[] { m_modelLDSDataSource.getData(LDSDataSource.NAME, row),
                                  m_modelLDSDataSource.getData(LDSDataSource.DATA_TYPE, row),
                                  m_modelLDSDataSource.getData(LDSDataSource.MINING_TYPE, row) });
    }
    return model;
  }
}
