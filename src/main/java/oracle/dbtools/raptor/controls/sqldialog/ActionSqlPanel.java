package oracle.dbtools.raptor.controls.sqldialog;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the SQL an object action will run with the values entered in its prompts; it gives the
 * final SQL and its binds.
 */
public class ActionSqlPanel extends JPanel
{
  private final SQLPromptPanel m_prompts;
  private final JTextArea m_text = new JTextArea(12, 60);

  public ActionSqlPanel(SQLPromptPanel prompts)
  {
    super(new BorderLayout());
    m_prompts = prompts;
    m_text.setEditable(false);
    add(new JScrollPane(m_text), BorderLayout.CENTER);
    // Rebuilt each time the panel is shown, so the text follows the prompt values entered
    // meanwhile.
    addComponentListener(new ComponentAdapter()
      {
        public void componentShown(ComponentEvent e)
        {
          m_text.setText(getSQL());
        }
      });
  }

  public SQLPromptPanel getPromptPanel()
  {
    return m_prompts;
  }

  public Map<String, Object> getDictionary()
  {
    return m_prompts.getDictionary();
  }

  /** The action's SQL with the dictionary and the prompt values substituted. */
  public String getSQL()
  {
    ActionSql subs = new ActionSql();
    ObjectAction action = m_prompts.getAction();
    // The dictionary goes first, so a dictionary key named 0 fills #0# before the first prompt's
    // value could.
    String sql = subs.manualSubs(action.getSql(), getDictionary());
    sql = subs.processPrompts(sql, m_prompts.getTextValues(), action.getDefaults());
    return sql == null ? "" : sql;
  }

  /** The binds of the final SQL, valued from the dictionary. */
  public Map<String, Object> getBinds()
  {
    // Recomputes the SQL, so the binds match the current prompt values.
    return ActionSql.bindsOf(getSQL(), getDictionary());
  }
}
