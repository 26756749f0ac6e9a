/*
 * Shows a warning dialog that compares the model's signature data with the newly selected data.
 * The main constructor first builds the dialog shell through the three-argument constructor and
 * stores the three data sources. It then fills a summary grid of attribute and case totals and
 * dropped and added counts, and adds a button whose action opens showDetails. showDetails lists
 * the differences data source in a table in a second dialog. Both dialogs are displayed through
 * DialogUtilities.displayDialog, this one at the end of its own constructor.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.datasources.DiffLDSDataSource;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;

/**
 * Warns that the data now selected for a model build differs from the model's signature: the
 * attribute totals and case totals before and after, the attributes dropped and added, and the
 * details of the differences on request. isCancelled() tells whether the user declined.
 */
public class ModelSignatureDiscrepancyWarningDialog extends DM4JDialog
{
  /**
   * Size in pixels passed to displayDialog for both this dialog and the details dialog.
   */
  static int WIDTH = 450;
  static int HEIGHT = 350;

  JDialog m_parentDialog;
  WizardState m_state;
  LDSDataSource m_dataOld;
  LDSDataSource m_dataNew;
  DiffLDSDataSource m_dataDiffs;

  public ModelSignatureDiscrepancyWarningDialog(JDialog parentDialog, WizardState state,
                                                LDSDataSource dataOld, int dataOldCount,
                                                LDSDataSource dataNew, int dataNewCount,
                                                DiffLDSDataSource dataDiffs) throws Exception
  {
    // Delegates to the shell constructor so the title and the default buttons exist before any
    // content is added.
    this(parentDialog, ResourceUtilities.getUILabel("SYNCHRONIZED_ATTRIBUTES_DIALOG_TITLE"), BUTTON_DEFAULT);
    m_parentDialog = parentDialog;
    m_state = state;
    m_dataOld = dataOld;
    m_dataNew = dataNew;
    m_dataDiffs = dataDiffs;

    JPanel panel = new JPanel(new BorderLayout(0, 10));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel.add(description("SYNCHRONIZED_ATTRIBUTES_DESCRIPTION"), BorderLayout.NORTH);

    // Two columns and any number of rows. Labels and values alternate, so components must be added
    // in pairs. The empty labels fill the second cell of the two heading rows so the pairs after
    // them stay aligned.
    JPanel summary = new JPanel(new GridLayout(0, 2, 10, 4));
    summary.add(new JLabel(ResourceUtilities.getUILabel("SYNCHRONIZED_ATTRIBUTES_ATTRIB_SUMMARY")));
    summary.add(new JLabel(""));
    summary.add(new JLabel(ResourceUtilities.getUILabel("SYNCHRONIZED_ATTRIBUTES_ORIG_TOTAL")));
    // A null data source counts as zero attributes. The case totals further down come from the
    // caller's counts instead.
    summary.add(new JLabel(String.valueOf(dataOld == null ? 0 : dataOld.getRowCount())));
    summary.add(new JLabel(ResourceUtilities.getUILabel("SYNCHRONIZED_ATTRIBUTES_NEW_TOTAL")));
    summary.add(new JLabel(String.valueOf(dataNew == null ? 0 : dataNew.getRowCount())));
    summary.add(new JLabel(ResourceUtilities.getUILabel("SYNCHRONIZED_ATTRIBUTES_DROPPED")));
    summary.add(new JLabel(String.valueOf(dataDiffs == null ? 0 : dataDiffs.getDroppedAttributeCount())));
    summary.add(new JLabel(ResourceUtilities.getUILabel("SYNCHRONIZED_ATTRIBUTES_ADDED")));
    summary.add(new JLabel(String.valueOf(dataDiffs == null ? 0 : dataDiffs.getAddedAttributeCount())));
    summary.add(new JLabel(ResourceUtilities.getUILabel("SYNCHRONIZED_ATTRIBUTES_CASE_SUMMARY")));
    summary.add(new JLabel(""));
    summary.add(new JLabel(ResourceUtilities.getUILabel("SYNCHRONIZED_ATTRIBUTES_ORIG_TOTAL")));
    summary.add(new JLabel(String.valueOf(dataOldCount)));
    summary.add(new JLabel(ResourceUtilities.getUILabel("SYNCHRONIZED_ATTRIBUTES_NEW_TOTAL")));
    summary.add(new JLabel(String.valueOf(dataNewCount)));
    panel.add(summary, BorderLayout.CENTER);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    // The '&' in the resource text marks the mnemonic, so it is stripped from the shown label and
    // the mnemonic is set on its own line.
    JButton details = new JButton(ResourceUtilities.getUILabel("SHOW_LOG_BUTTON").replace("&", ""));
    details.setMnemonic(ResourceUtilities.getUIMnemonic("SHOW_LOG_BUTTON"));
    details.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showDetails();
      }
    });
    // Disabled when there are no differences, because showDetails reads m_dataDiffs on every table
    // call.
    details.setEnabled(dataDiffs != null);
    buttons.add(details);
    panel.add(buttons, BorderLayout.SOUTH);

    // Called last, once every component has been added, with the help topic for this dialog.
    DialogUtilities.displayDialog(this, panel, new Dimension(WIDTH, HEIGHT), "dm4j_discrepancies_html");
  }

  public ModelSignatureDiscrepancyWarningDialog(Dialog parent, String title, int buttonMask)
  {
    super(parent, title, buttonMask);
  }

  /**
   * Makes a wrapped, non-editable, transparent and unfocusable text area, so the resource text
   * reads like a multi-line label. Used by both the main panel and the details dialog.
   */
  private static JTextArea description(String key)
  {
    JTextArea text = new JTextArea(ResourceUtilities.getUILabel(key));
    text.setEditable(false);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setOpaque(false);
    text.setFocusable(false);
    return text;
  }

  /**
   * The differences, one attribute a row, in a dialog of their own.
   */
  private void showDetails()
  {
    DM4JDialog log = new DM4JDialog(this, ResourceUtilities.getUILabel("SYNCHRONIZED_ATTRIBUTES_LOG_DIALOG_TITLE"),
                                    DM4JDialog.BUTTON_OK);
    JPanel panel = new JPanel(new BorderLayout(0, 10));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel.add(description("SYNCHRONIZED_ATTRIBUTES_LOG_DESCRIPTION"), BorderLayout.NORTH);
    // The model reads the differences data source on each call rather than copying it. Its column
    // count is fixed at four, so columns 0 to 3 of that source are read.
    JTable table = new JTable(new AbstractTableModel()
    {
      public int getRowCount()
      {
        return m_dataDiffs.getRowCount();
      }

      public int getColumnCount()
      {
        return 4;
      }

      public String getColumnName(int column)
      {
        // Headers come from the source's column data source, indexed by column number.
        return String.valueOf(m_dataDiffs.getColumnDataSource().getData(column));
      }

      public Object getValueAt(int row, int column)
      {
        // The data source takes the column first and then the row, the reverse of the table's
        // order.
        return m_dataDiffs.getData(column, row);
      }
    });
    panel.add(new JScrollPane(table), BorderLayout.CENTER);
    DialogUtilities.displayDialog(log, panel, new Dimension(WIDTH, HEIGHT), "dm4j_discrepancies_html");
  }
}
