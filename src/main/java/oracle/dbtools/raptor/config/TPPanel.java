/*
 * Preferences page that edits one URL path in an embedded URLPathEditPanel. The path is loaded
 * from the context's DBConfig third-party path on entry and written back on exit.
 */
package oracle.dbtools.raptor.config;

import java.awt.BorderLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.component.URLPathEditPanel;
import oracle.ide.net.URLPath;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class TPPanel
  extends DefaultTraversablePanel
{
  public TPPanel()
  {
    // Set before jbInit, so the help ID is in place even if building the layout throws.
    setHelpID("f1_thirdpartydrivers_html");
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
  }

  @Override
  public void onEntry(TraversableContext tContext)
  {
    DBConfig config = DBConfig.getInstance(tContext);
    URLPath loadPthElem = config.getThirdPartyPath();
    // With no stored path, the edit panel keeps what it already shows, and onExit then saves that.
    if (loadPthElem != null) {
      m_pnlPath.setPath(loadPthElem);
    }
  }

  @Override
  public void onExit(TraversableContext tContext) throws TraversalException
  {
    DBConfig config = DBConfig.getInstance(tContext);

    URLPath pthElem = m_pnlPath.getPath();

    config.setThirdPartyPath(pthElem);
  }

  /**
   * Declared after the constructor, but as a field initializer it is created before the
   * constructor body runs, so jbInit can use it.
   */
  private URLPathEditPanel m_pnlPath = new URLPathEditPanel();
  private BorderLayout borderLayout1 = new BorderLayout();

  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
    m_pnlPath.setPathLabel(PreferencesArb.getString(PreferencesArb.TP_PATH_LABEL));
    this.add(m_pnlPath, java.awt.BorderLayout.CENTER);
  }
}
