/*
 * Wraps a FilterAttributesPanel in a dialog so a caller can edit an attribute filter for a mining
 * model, starting from an earlier condition map. The four-argument constructor builds the panel
 * and shows the dialog at once. The five-argument form only builds it, so the caller must call
 * display(). Afterwards the getters forward to the panel, which fills its values only when the
 * dialog's "ok" action reaches it.
 */
package oracle.dmt.dm4j.browser.viewer;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Vector;

import javax.datamining.base.Model;
import javax.swing.JFrame;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;

public class FilterAttributesDialog extends DM4JDialog
{
  /**
   * Preferred size passed to DialogUtilities.displayDialog by both the immediate-display
   * constructor and display().
   */
  private static int WIDTH  = 600;
  private static int HEIGHT = 500;
  
  private FilterAttributesPanel m_panel;
  private boolean m_cancelled = false;

  public FilterAttributesDialog(JFrame owner, Model model, HashMap condition, 
      String title) throws Exception
  {
    // The dialog must exist before the panel, because the panel's constructor registers its OK
    // listener on this dialog.
    this(owner, title, 7);
    m_panel = new FilterAttributesPanel(this, model, condition);
    DialogUtilities.displayDialog(this, m_panel,
                                  new Dimension(WIDTH,HEIGHT),
                                  "dm4j_nb_filter_attributes_html");
  }  
  /**
   * The boolean is never read. It only picks this build-without-showing overload.
   */
  public FilterAttributesDialog(JFrame owner, Model model, HashMap condition, 
      String title, boolean dummy) throws Exception
  {
    this(owner, title, 7);
    m_panel = new FilterAttributesPanel(this, model, condition);
  }

  public void display() {
    DialogUtilities.displayDialog(this, m_panel,
                                  new Dimension(WIDTH, HEIGHT),
                                  "dm4j_nb_filter_attributes_html");
  }
  
  public FilterAttributesDialog(JFrame owner, String title, int mode)
  {
    super(owner, title, mode);
  }
  
  /**
   * Until the panel has handled "ok", this returns what it loaded from the condition map, or the
   * table's initial selection.
   */
  public Vector  getSelectedAttributes()
  {
    return m_panel.getSelectedAttributes();
  }
  
  public Double  getTopValue()
  {
    return m_panel.getTopValue();
  }
  
  public Double  getBottomValue()
  {
    return m_panel.getBottomValue();
  }
  
  public Boolean isFilterByAbsoluteValue()
  {
    return m_panel.isFilterByAbsoluteValue();
  }
  
  public Boolean isIncludedAttributes()
  {
    return m_panel.isIncludedAttributes();
  }
  
  public String  getSortByValue()
  {
    return m_panel.getSortByValue();
  }
  
  public String  getSortOrderValue()
  {
    return m_panel.getSortOrderValue();
  }
}
