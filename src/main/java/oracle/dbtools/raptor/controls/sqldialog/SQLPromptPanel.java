/*
 * Builds one grid row per prompt of an object action and reads the entered values back. build puts
 * the dictionary into defaults, confirm texts and list queries, and runs each list query on the
 * named connection. It adds one m_fields entry per prompt, so getValues returns the values in
 * prompt order. setDictionary rebuilds every row, which discards anything already typed.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import java.sql.ResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.db.DBUtil;

/**
 * The prompts of an object action, one row each: a text field (with its default), a check box
 * (type "check"), a list (type "list": the values the prompt's value query returns), or just the
 * text for a "confirm" prompt. Defaults and queries may use the object's dictionary (#NAME#,
 * :NAME).
 */
public class SQLPromptPanel extends JPanel
{
  private final ObjectAction m_action;
  private final String m_connName;
  /**
   * One entry per prompt, null for a confirm row, so index i matches prompt i and the #i#
   * placeholder.
   */
  private final List<JComponent> m_fields = new ArrayList<JComponent>();
  private Map<String, Object> m_dict = new HashMap<String, Object>();

  public SQLPromptPanel(ObjectAction action, String connName, Map<String, Object> dictionary)
  {
    super(new GridBagLayout());
    m_action = action;
    m_connName = connName;
    if (dictionary != null)
      m_dict = dictionary;
    setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    build();
  }

  private void build()
  {
    // Both are cleared so that a rebuild replaces the rows instead of adding to them.
    removeAll();
    m_fields.clear();
    ActionSql subs = new ActionSql();
    int row = 0;
    for (ObjectActionPrompt p : m_action.getPrompts())
    {
      GridBagConstraints c = new GridBagConstraints();
      c.gridy = row++;
      c.insets = new Insets(3, 3, 3, 3);
      c.anchor = GridBagConstraints.WEST;
      // For example, a default of "#OBJECT_NAME#_COPY" with OBJECT_NAME EMP becomes "EMP_COPY".
      String def = subs.manualSubs(p.getDefault(), m_dict);
      JComponent field;
      if ("confirm".equals(p.getType()))
      {
        c.gridwidth = 2;
        add(new JLabel(subs.manualSubs(p.getPrompt(), m_dict)), c);
        // The null keeps indexes aligned with the prompts; getValues returns null at this index.
        m_fields.add(null);
        continue;
      }
      // A check box starts ticked only when the substituted default is "true" in any case; a list
      // prompt with no value query becomes a text field.
      if ("check".equals(p.getType()))
        field = new JCheckBox("", Boolean.parseBoolean(def));
      else if ("list".equals(p.getType()) && p.getValue() != null)
        field = new JComboBox(listValues(subs.manualSubs(p.getValue(), m_dict)).toArray());
      else
        field = new JTextField(def == null ? "" : def, 25);
      field.setEnabled(!p.isReadOnly());
      c.gridx = 0;
      // Unlike a confirm text, this label is shown without dictionary substitution.
      add(new JLabel(p.getPrompt()), c);
      c.gridx = 1;
      c.weightx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      add(field, c);
      m_fields.add(field);
      // The default is selected only if the query returned it; JComboBox ignores an item it does
      // not contain.
      if (field instanceof JComboBox && def != null)
        ((JComboBox) field).setSelectedItem(def);
    }
    revalidate();
  }

  private List<String> listValues(String sql)
  {
    List<String> ret = new ArrayList<String>();
    ResultSet rs = null;
    try
    {
      // The query's binds take their values from the dictionary and only the first column is read;
      // on failure the warning is logged and the rows read so far are kept, possibly none.
      rs = DBUtil.getInstance().executeQuery(m_connName, sql, ActionSql.bindsOf(sql, m_dict));
      while (rs != null && rs.next())
        ret.add(rs.getString(1));
    }
    catch (Exception e)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
    }
    finally
    {
      try
      {
        // Errors on close are ignored so the values already read are still returned.
        if (rs != null)
          rs.close();
      }
      catch (Exception e)
      {
      }
    }
    return ret;
  }

  /** The dictionary of the object the action works on; defaults and lists are rebuilt from it. */
  public void setDictionary(Map<String, Object> dictionary)
  {
    m_dict = dictionary != null ? dictionary : new HashMap<String, Object>();
    build();
  }

  public Map<String, Object> getDictionary()
  {
    return m_dict;
  }

  public ObjectAction getAction()
  {
    return m_action;
  }

  /** The values entered, one per prompt (null for a confirm prompt). */
  public ArrayList<String> getValues()
  {
    ArrayList<String> ret = new ArrayList<String>();
    for (JComponent f : m_fields)
    {
      if (f instanceof JTextField)
        ret.add(((JTextField) f).getText());
      else if (f instanceof JCheckBox)
        ret.add(Boolean.toString(((JCheckBox) f).isSelected()));
      else if (f instanceof JComboBox)
        ret.add((String) ((JComboBox) f).getSelectedItem());
      else
        ret.add(null);
    }
    return ret;
  }

  /**
   * The array form that ActionSqlPanel passes to processPrompts for the #i# substitutions.
   */
  public String[] getTextValues()
  {
    ArrayList<String> v = getValues();
    return v.toArray(new String[v.size()]);
  }

  /** The index of the prompt with the label, or -1. */
  public int getPromptIndex(String label)
  {
    List<ObjectActionPrompt> prompts = m_action.getPrompts();
    for (int i = 0; i < prompts.size(); i++)
    {
      // Case-sensitive exact match; the first matching prompt wins.
      if (prompts.get(i).getPrompt().equals(label))
        return i;
    }
    return -1;
  }
}
