// Stand-in for the IDE host's oracle.ide.db.panels.plsql.PlSqlCompilerOptionsPanel: the PL/SQL
// compiler settings page: generate debug information (GlobalSettings' compiler options). Its rows
// are the grid's first; pages that extend it add theirs below.
package oracle.ide.db.panels.plsql;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.GlobalSettings;

public class PlSqlCompilerOptionsPanel extends DefaultTraversablePanel
{
  private final JCheckBox _debugInfo = new JCheckBox("Generate PL/SQL Debug Information");

  public PlSqlCompilerOptionsPanel()
  {
    setLayout(new GridBagLayout());
    add(_debugInfo, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 0), 0, 0));
  }

  public void onEntry(TraversableContext context)
  {
    _debugInfo.setSelected(GlobalSettings.getInstance().getPlSqlCompilerOptions().isGeneratePlSqlDebugInfo());
  }

  public void onExit(TraversableContext context) throws TraversalException
  {
    GlobalSettings.getInstance().getPlSqlCompilerOptions().setGeneratePlSqlDebugInfo(_debugInfo.isSelected());
  }
}
