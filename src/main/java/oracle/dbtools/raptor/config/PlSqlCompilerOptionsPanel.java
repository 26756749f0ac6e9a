/*
 * Extends the IDE's PL/SQL compiler preference page with an optimization level choice and a
 * PL/Scope identifiers choice, both stored as strings in DBConfig. onEntry calls the inherited
 * entry step first and then fills the two combo boxes. onExit saves the fields and then pushes the
 * PL/Scope choice into every open connection's session before handing off to the inherited exit
 * step.
 */
package oracle.dbtools.raptor.config;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;

/**
 * PL/SQL Compiler Preferences panel.
 *
 */
public class PlSqlCompilerOptionsPanel
  extends oracle.ide.db.panels.plsql.PlSqlCompilerOptionsPanel
{
  private JTextField profilerDir = new JTextField();
  private JComboBox optimLevel = new JComboBox();
  private JComboBox plScopeSettings = new JComboBox();
  /**
   * The only values the optimization level combo box offers; a fresh model over this array is
   * installed on each entry.
   */
  private static String[] levels = new String []{"1", "2", "3"};
  /**
   * "All" is also the exact string onExit compares against to pick the session setting.
   */
  private static String[] identifiers = new String []{"All", "None"};

  /**
   * Class constructor.
   *
   */
  public PlSqlCompilerOptionsPanel() throws Exception
  {
    super();
    this.setHelpID("f1_idedidesetplsqlcompiler_html");

    jbInit();
    
  }


  public void onEntry(TraversableContext g)
  {
    super.onEntry(g);
    DBConfig config = DBConfig.getInstance(g);
    profilerDir.setText(config.getString("PLSQLPROFILERDIR"));

    // Replacing the model on each entry resets the list before the stored value is selected.
    optimLevel.setModel(new DefaultComboBoxModel(levels));
    optimLevel.setSelectedItem(config.getString("PLSQLOPTIMLEVEL"));

    plScopeSettings.setModel(new DefaultComboBoxModel(identifiers));
    plScopeSettings.setSelectedItem(config.getString("PLSQLSCOPE"));


      
  }

  public void onExit(TraversableContext g) throws TraversalException
  {
    DBConfig config = DBConfig.getInstance(g);
    config.putString("PLSQLPROFILERDIR", profilerDir.getText());

    // Stored as the selected item's string, for example "2" when the second entry is chosen.
    config.putString("PLSQLOPTIMLEVEL", (String)optimLevel.getSelectedItem());

    config.putString("PLSQLSCOPE", (String)plScopeSettings.getSelectedItem());
    Connections conns = Connections.getInstance(); 
    // Anything other than "All", including "None" or no selection, takes the else branch and sets
    // identifiers to none.
    if("All".equals(plScopeSettings.getSelectedItem()))
	    for (String conn : conns.getConnNames()) {
			if (conns.isConnectionOpen(conn)) {
				try
				{
					// Only sessions on a database with major version 11 or higher are altered; a
					// version 10 database is skipped without any statement being sent.
					if (conns.getConnection(conn).getMetaData().getDatabaseMajorVersion() >= 11)
						DBUtil.getInstance()
								.execute(conn,
										"alter session set PLSCOPE_SETTINGS='identifiers:all'",
										new ArrayList());
				} catch (SQLException e)
				{
						// ignore 
				} catch (DBException e)
				{
						// ignore 
				}
			}

		} else{
		    for (String conn : conns.getConnNames()) {
				if (conns.isConnectionOpen(conn)) {
					try
					{
						if (conns.getConnection(conn).getMetaData().getDatabaseMajorVersion() >= 11)
							DBUtil.getInstance()
									.execute(conn,
											"alter session set PLSCOPE_SETTINGS='identifiers:none'",
											new ArrayList());
					} catch (SQLException e)
					{
							// ignore 
					} catch (DBException e)
					{
							// ignore 
					}
				}
	
			}
		    
		}

    // The inherited exit step runs last, after this page's values are stored and the sessions are
    // altered.
    super.onExit(g);
  }


  private void jbInit() throws Exception
  {

    JLabel l;
    // The counter starts at 6 and is incremented before each row, so optimization level sits in
    // row 7, PL/Scope in row 8 and the glue in row 9.
    int i=6;
    l = new JLabel("Optimization Level:");
    i++;
    add(l, new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, 
                                  GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                  new Insets(5, 0, 0, 0), 0, 0));

    add(optimLevel, new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                       GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 
                                       0, 0));

    l = new JLabel("PLScope identifiers:");
    i++;
    add(l, new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, 
                                  GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                  new Insets(5, 0, 0, 0), 0, 0));

    add(plScopeSettings, new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                       GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 
                                       0, 0));
    Component dumb = Box.createGlue();
    i++;
    // The glue spans both columns with weightx and weighty 1.0, taking up leftover space below the
    // two rows.
    add(dumb, new GridBagConstraints(0, i, 2, 1, 1.0, 1.0, 
                                     GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                                     new Insets(0, 0, 0, 0), 0, 0));


  }

}
