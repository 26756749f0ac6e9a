/*
 * Builds a preferences page with an editable table of code templates (id and template text), add
 * and remove buttons, and a read-only table listing template variable ids with their descriptions.
 * Entering the page reloads templates from CodeTemplateUtil.loadFiles into a new model and refills
 * the variable table from TemplateVariableHandler. Leaving the page commits any open cell edit and
 * hands the template model to CodeTemplateUtil.save. Template cells are edited through
 * SQLCellEditor, whose SQLEditorPanel pairs a one-line text field with a button that opens a
 * larger code editor dialog and copies its text back into the field.
 */
package oracle.dbtools.raptor.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

import oracle.dbtools.raptor.templates.CodeTemplateUtil;
import oracle.dbtools.raptor.templates.TemplateVariableHandler;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.resource.IdeIcons;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

/**
 * Lists all saved templates in ( cmd, template ) form.
 *
 */
public class CodeTemplatePanel extends DefaultTraversablePanel {
  private static final long serialVersionUID = 1L;
  private JTable m_table;
  /**
   * Replaced by onEntry with a freshly loaded model; onExit saves whichever instance is current at
   * that time.
   */
  private DefaultTableModel m_model = new DefaultTableModel();
  /**
   * Set by each SQLEditorPanel as it is built, so getSQL and setSQL read and write whichever field
   * was assigned last.
   */
  private JTextField tfTemplate;
  /**
   * The variable list is for display only, so every cell reports itself as not editable.
   */
  private DefaultTableModel m_var_model = new DefaultTableModel()
  {
    @Override
    public boolean isCellEditable(int row, int column)
    {
      return false;
    }
  };
  private JTable m_var_table;
  public CodeTemplatePanel() {
    try {
      jbInit();
    } catch (Exception e) {
      ExceptionHandler.handleException(e);
    }
  }
  
  /**
   * jbInit must create the Id and Template columns before any row is appended; rows are then added
   * in list order.
   */
  public CodeTemplatePanel(List<CodeTemplateRow> theRows){
    jbInit();
    for (CodeTemplateRow row : theRows){
      addRow(row.getId(), row.getTemplate());
    }
  }
  
  public void setColumns(List<CodeTemplateRow> theRows){
    for(CodeTemplateRow row : theRows){
      addRow(row.getId(), row.getTemplate());
    }
  }
  /*
   * create table and bottom panels to control add/delete
   */
  private void jbInit() {
    setHelpID("f1_codetemplatepreference_html");
    this.setLayout(new GridBagLayout());
    JScrollPane scrollPane = new JScrollPane();
    // The template table sits in grid row 1 across both columns; it and the variable table in row
    // 3 both have weight 1.0, so they split any extra height.
    add(scrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
    m_table = new JTable(m_model);
    m_model.addColumn("Id");
    m_model.addColumn("Template");
    m_table.setShowGrid(true);
    scrollPane.setViewportView(m_table);
 // add button panel 
    JButton addButton = new JButton();
    addButton.setText("Add Template");
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Appends an empty (null, null) row and selects its Id cell; for example, with 3 rows
        // already present the new row has index 2, so rows 2..2 and column 0 are selected.
        addRow(null, null);
        m_table.setRowSelectionInterval(m_table.getRowCount()-1, m_table.getRowCount()-1);
        m_table.setColumnSelectionInterval(0, 0);
      }
    });
    add(addButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    
    JButton removeButton = new JButton();
    removeButton.setText("Remove Template");
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {  
        int row = m_table.getSelectedRow();
        int col = m_table.getSelectedColumn();
        // getSelectedRow returns the lowest selected index, and removing a row drops it from the
        // selection, so the loop deletes the selected rows one by one until none remain; nothing
        // happens unless a column is also selected.
        while(row > -1 && col > -1){
          // An active editor is stopped first so its value is written before the row it edits is
          // removed.
          if (m_table.isEditing()){
            m_table.getCellEditor(row, col).stopCellEditing();  
          }
          m_model.removeRow(row);
          row = m_table.getSelectedRow();
        }
      }
    });
    add(removeButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    
    JScrollPane varPane = new JScrollPane();
    add(varPane, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
    m_var_table = new JTable(m_var_model);
    m_var_model.addColumn("Id");
    m_var_model.addColumn("Description");
    varPane.setViewportView(m_var_table);
    m_table.getColumnModel().getColumn(0);
    TableColumn valColumn = m_table.getColumnModel().getColumn(1);
    // Only the Template column gets the custom editor; Id cells use the table's default text
    // editor.
    valColumn.setCellEditor(new SQLCellEditor());
  }
  
  public void addRow(String theCommand, String theValue){
    m_model.addRow(new Object[]{theCommand,theValue});
    m_model.fireTableDataChanged();
  }
  
  @Override
  public void onEntry(TraversableContext context) {
    Map<String,String> commandMap = CodeTemplateUtil.loadFiles();
    DefaultTableModel model = new DefaultTableModel(new String[] {"Id", "Template"}, 0);
    for (String key : commandMap.keySet()) {
      model.addRow(new Object[] {key, commandMap.get(key)});
    }
    if (model.getColumnName(0).equals("Id")){
      m_model=model;
      // setModel rebuilds the table's columns from the new model, which drops the custom editor
      // set earlier, so it is installed again below.
      m_table.setModel(m_model);
      m_table.updateUI();
      TableColumn valColumn = m_table.getColumnModel().getColumn(1);
      valColumn.setCellEditor(new SQLCellEditor());
    }
    // Clearing first keeps repeated entries into the page from duplicating the variable rows.
    m_var_model.setRowCount(0);
    for (String varstr: TemplateVariableHandler.getHandlers().keySet())
    {
       m_var_model.addRow(new Object[] {varstr, TemplateVariableHandler.getHandler(varstr).getDescription()});
    }
    m_var_table.updateUI();
  }
  /**
   * on leaving panel - Write out prefs rows
   *
   * @param context - Traversal context
   */
  @Override
  public void onExit(TraversableContext context)  throws TraversalException {
    // Write out prefs rows.
    if(m_table.getCellEditor() != null){
      // Commits an edit still in progress into m_model so the value typed last is included in the
      // save.
      m_table.getCellEditor().stopCellEditing();
    }
    CodeTemplateUtil.save(m_model);
  }

  /**
   * Simple inner cell editor that calls SQL dialog
   *
   */
  class SQLCellEditor extends AbstractCellEditor implements TableCellEditor {
    private static final long serialVersionUID = -5548409927660575961L;
    private SQLEditorPanel component;
    public SQLCellEditor() {
      component = new SQLEditorPanel();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      // A newly added row holds null here, and the cast passes null through.
      component.setSQL((String) value);
      return component;
    }

    public SQLEditorPanel getComponent() {
      return component;
    }

    public Object getCellEditorValue() {
      // JTable writes this text into the model when editing stops.
      return component.getSQL();
    }

  }
  private class SQLEditorPanel extends JPanel {
    private SQLEditorPanel() {
      super();
      jbInit();
    }
    private void jbInit() {
      this.setLayout(new BorderLayout());

      tfTemplate = new JTextField();
      tfTemplate.setEditable(true);
      Document doc = tfTemplate.getDocument();
      // keep newlines in the field's text
      if (doc != null) {
        // A JTextField document strips newlines by default; turning that filter off keeps
        // multi-line templates intact when they are set or edited.
        doc.putProperty("filterNewlines", Boolean.FALSE);
        tfTemplate.setText("");
      }
      this.add(tfTemplate, BorderLayout.CENTER);
      
      
      JButton button = new JButton(IdeIcons.getIcon(30));
      button.setMargin(new Insets(2, 2, 2, 2));
      this.add(button, BorderLayout.EAST);
      
      button.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             BasicEditorPane fEditorView = EditorFactory.createIdeEditorPane();
             fEditorView.setDocument(new BasicDocument("template.plsql"));
             fEditorView.setText(tfTemplate.getText());
             fEditorView.installPlugin(new LineHighlightPlugin());
                         
             LineGutterPlugin gutterPlugin = new LineGutterPlugin();
             fEditorView.installPlugin(gutterPlugin);
             JScrollPane fEditorScrollPanel =
               new JScrollPane(fEditorView,
                               JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                               JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
             fEditorScrollPanel.setRowHeaderView(gutterPlugin);
             JPanel panel = new JPanel(new BorderLayout());
             panel.add(fEditorScrollPanel, BorderLayout.CENTER);
             panel.setPreferredSize(new Dimension(200, 200));
             UIUtils.showPanelAsDialog(panel, "Template Editor", null, 16);
             // Once showPanelAsDialog returns, the dialog editor's text replaces the field's text
             // and tooltip.
             setSQL(fEditorView.getText());
      }
    });
    }

    public String getSQL() {
      return tfTemplate.getText();
    }

    public void setSQL(String template) {
      tfTemplate.setText(template);
      // The tooltip shows the full template, which a single-line field may cut off.
      tfTemplate.setToolTipText(template);
    }
  }

}
