/*
 * Shows a list of previous SQL statements with a case-insensitive text filter and lets the user
 * pick one. runDialog builds the panel, wraps it in a JEWTDialog through createJEWTDialog, then
 * calls setDialog so that the list's selection drives the OK button. After a modal run it returns
 * the selected string on OK, or null on cancel or when nothing is selected. Filtering replaces the
 * list contents but never changes the original array.
 */
package oracle.dmt.dm4j.sqlworksheet;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * After the selection of this frame, the caller can query which element has been selected.
 **/
final class SqlEditorHistoryDialog extends JPanel 
{
  private JList          _list = new JList();
  /**
   * Expected to be non-null, because init and _filterList read its length.
   */
  private String[]       _data = null;  // holds the actual values
  /**
   * Stays null until setDialog runs, so the selection listeners do nothing before then.
   */
  private JEWTDialog     _dlg;
   
  /**
   * Creates the panel showing the given history entries.
   **/
  SqlEditorHistoryDialog(String[] data)
  {
    _data = data;
    init();
  }

  /**
   * Static creation method to simplify the code of a user of this dialog.
   **/
  public static String runDialog(String[] list, Component parent) 
  {
    SqlEditorHistoryDialog history = new SqlEditorHistoryDialog(list);
    ResourceBundle rb = BrowserUtils.getBundleInstance();
    // Use the custom panel as the content of the EWT dialog
    JEWTDialog dlg = createJEWTDialog(parent, history, history._list, rb.getString("SQLW_HISTORY_TITLE"), 7);
    history.setDialog(dlg);
    // Run the dialog
    if (dlg.runDialog() == true)
    {
      // Reads from the list as currently shown, so after filtering only a visible entry can be
      // returned.
      Object sql = history._list.getSelectedValue();
      return (sql instanceof String) ? (String)sql : null; // returns null, if nothing has been selected
    }
    else 
      return null; // cancel clicked, return null
  }


  /**
   * Climbs the component hierarchy from parent to the nearest Window and builds a dialog owned by
   * it. If parent is null or has no Window ancestor, null is passed as the Frame owner. The
   * nearest Window must be a Dialog or a Frame, otherwise the cast fails. Example: for a button
   * inside a JFrame, the loop stops at the JFrame and the Frame constructor is used.
   */
  public static final JEWTDialog createJEWTDialog(Component parent, 
                                                  Component content, 
                                                  Component initialFocus, 
                                                  String    titleRBKey, 
                                                  int type)
  {
    // Find a suitable parent for the dialog
    Window window = null;
    while (null != parent)
    {
      if (parent instanceof Window)
      {
        window = (Window)parent;
        break;
      }
      parent = parent.getParent();
    }
    JEWTDialog dialog = (window instanceof Dialog) ? new JEWTDialog((Dialog)window, titleRBKey, type) :
                                                     new JEWTDialog((Frame)window, titleRBKey, type) ;
    if (null != initialFocus)
      dialog.setInitialFocus(initialFocus);
    dialog.setContent(content);
    return dialog;
  }

  // Sets a reference to the Dialog containing this history panel
  private void setDialog(final JEWTDialog dialog)
  {
    // init has already selected row 0 when history exists, so OK starts enabled; with an empty
    // array the index is -1 and OK starts disabled.
    _dlg = dialog;
    if (dialog != null)
      dialog.setOKButtonEnabled(_list.getSelectedIndex() >= 0);
  }

  /**
   * Standard init-method, customizes the UI.
   **/
  private void init()
  {
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField tfFilter = new JTextField();
    JButton btnFilter = new JButton();
    JScrollPane jScrollPane1 = new JScrollPane(_list);
    HelpUtils.setHelpProvider(this,BrowserFrame.getHelpObject());
    HelpUtils.setHelpID(this,"dm4j_sql_worksheet_history_html");
    
    try
    {
      // Grid rows: 0 holds the label, the filter field and the Apply button; 1 holds the list
      // label spanning three columns; 2 holds the scrolling list, which also takes all extra
      // height.
      setLayout(new GridBagLayout());
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridy = 0;
      
      gridBagConstraints.anchor = GridBagConstraints.WEST; 
      gridBagConstraints.insets = new Insets(5, 0, 5, 10);
      DM4JListResourceBundle rb = BrowserUtils.getBundleInstance();
      
      jLabel1.setText(DM4JResourceUtilities.getUIString("SQLW_HISTORY_FILTERTXT"));
      jLabel1.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic(rb, "SQLW_HISTORY_FILTERTXT") );
      add(jLabel1, gridBagConstraints);
      
      tfFilter.setText("");
      // Only the filter field takes extra width; weightx is reset to 0 before the button is added.
      gridBagConstraints.weightx = 1.0; 
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL; 
      add(tfFilter, gridBagConstraints);
      jLabel1.setLabelFor( tfFilter );
      
      gridBagConstraints.weightx = 0.0; 
      gridBagConstraints.insets = new Insets(5, 0, 5, 0); 
      gridBagConstraints.fill = GridBagConstraints.NONE; 
      btnFilter.setText(DM4JResourceUtilities.getUIString("SQLW_HISTORY_FILTERAPPLY"));
      btnFilter.setMnemonic(DM4JResourceUtilities.getUIMnemonic(rb, "SQLW_HISTORY_FILTERAPPLY"));
      add(btnFilter, gridBagConstraints);
      btnFilter.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e)
        { _filterList(tfFilter.getText()); }
      });
      
      gridBagConstraints.gridwidth = 3; 
      gridBagConstraints.weightx = 1.0; 
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL; 
      gridBagConstraints.gridx = 0; 
      gridBagConstraints.gridy = 1; 
      jLabel2.setText(DM4JResourceUtilities.getUIString("SQLW_HISTORY_PREVIOUS"));
      jLabel2.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic(rb, "SQLW_HISTORY_PREVIOUS"));
      add(jLabel2, gridBagConstraints);
      jLabel2.setLabelFor( _list );
      
      gridBagConstraints.weighty = 1.0; 
      gridBagConstraints.gridy = 2; 
      add( jScrollPane1, gridBagConstraints );
      
      _list.setListData(_data);
      // While _dlg is still null this listener has no effect, which is why setDialog sets the
      // initial OK state itself.
      _list.addListSelectionListener(new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          if (null != _dlg)
            _dlg.setOKButtonEnabled(_list.getSelectedIndex() >= 0);
        }
      });
      // Preselects the newest-listed first entry, so that OK can be pressed at once when history
      // exists.
      if (_data.length > 0)
      {
        _list.setSelectedIndex(0);
      }
      _list.addListSelectionListener(new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          if (null != _dlg)
            _dlg.setOKButtonEnabled(_list.getSelectedIndex() >= 0);
        }
      });
      
      // avoid lineshifting of the history items (replace \n with spaces)
      _list.setCellRenderer(new DefaultListCellRenderer()
        {
          // Only the displayed text is flattened; for example "SELECT *\nFROM t" shows as "SELECT
          // * FROM t", while the selected value keeps its line breaks.
          public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
          {
            if (value instanceof String)
              value = ((String)value).replace('\n',' ');
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          }
        });
      
      jScrollPane1.setMaximumSize(new Dimension(400, 200));
      // Fixed at 400 by 200 pixels so that long statements do not widen the dialog.
      jScrollPane1.setPreferredSize(new Dimension(400, 200));
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }


  /**
   * An empty or null filter restores the full array. Otherwise the method keeps, in their original
   * order, the entries that contain the filter as a substring, ignoring case and skipping null
   * entries. For example, the filter "Sel" keeps "select 1" and drops "drop t". Replacing the list
   * data clears the selection, so OK becomes disabled until a row is picked again.
   */
  private void _filterList(String filter)
  {
    if (filter == null || filter.length() == 0)
    {
      _list.setListData(_data);
    }
    else
    {
      int len = _data.length;
      // filter history
      ArrayList filteredItems = new ArrayList(len);
      // Both sides are lower-cased with the default locale before matching.
      String canonizedFilter = filter.toLowerCase();
      for (int i = 0; i < len; i++)
      {
        String entry = _data[i];
        if (entry != null && entry.toLowerCase().indexOf(canonizedFilter) != -1) // case insensitive manner
          filteredItems.add(entry);  // keep this one
      }
      String[] filtered = (String[])filteredItems.toArray(new String[0]);
      _list.setListData(filtered);
    }
  }
}
