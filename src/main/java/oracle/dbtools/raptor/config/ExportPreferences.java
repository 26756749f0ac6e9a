/*
 * Edits the single EXPORT_DELIMITER preference through one text field inside a bordered "Column
 * Delimiter" sub-panel. onEntry loads the stored string, and onExit saves the field text with no
 * trimming or validation.
 */
package oracle.dbtools.raptor.config;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class ExportPreferences extends DefaultTraversablePanel
{
  /**
   * Created in jbInit; onEntry and onExit rely on it existing.
   */
  private JTextField delimiterField;

  private static final long serialVersionUID = -2739487292165944123L;


    /**
     * Constructor
     */
  public ExportPreferences()
  {
    super();
    setHelpID("f1_dbworksheetExportparam_html");

    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                                  e.getStackTrace()[0].toString(), e);
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());
    
    JPanel delimiterPanel = new JPanel();
    delimiterPanel.setLayout(new GridBagLayout());
    
    delimiterPanel.setBorder(new TitledBorder(null, "Column Delimiter", 
                                     TitledBorder.DEFAULT_JUSTIFICATION, 
                                     TitledBorder.DEFAULT_POSITION, null, null));
    
    GridBagConstraints c= new GridBagConstraints();
    c.weighty= 1;
    c.weightx= 1;
    c.fill= GridBagConstraints.BOTH;
    c.gridy= 0;
    c.gridx= 0;
    
    // The sub-panel gets weighty 1 and the spacer below it gets weighty 10, so extra height is
    // split 1:10. With 110 spare pixels, the delimiter panel grows by 10 and the spacer by 100,
    // which keeps the field near the top.
    this.add(delimiterPanel, c);

    JLabel delimiterLabel = new JLabel();
    delimiterLabel.setText("Custom Export Delimiter");
    GridBagConstraints dc= new GridBagConstraints();
    dc.insets= new Insets(5,5,5,5);
    dc.anchor= GridBagConstraints.NORTHWEST;
    dc.weightx= 0;
    dc.weighty= 1;
    dc.gridy= 0;
    dc.gridx= 0;
    
    delimiterPanel.add(delimiterLabel, dc);

    delimiterField = new JTextField();
    // Preferred and minimum sizes are both fixed at 40x20 because the field has no fill. This
    // keeps it at a usable width instead of letting it shrink to its empty-text size.
    delimiterField.setPreferredSize(new Dimension(40 , 20));
    delimiterField.setMinimumSize(new Dimension(40 , 20));
    
    dc= new GridBagConstraints();
    dc.insets= new Insets(5,5,5,5);
    dc.weightx= 1;
    dc.anchor= GridBagConstraints.NORTHWEST;
    dc.gridy= 0;
    // Column 1, with weightx 1 and a NORTHWEST anchor, places the field just right of the label
    // and leaves the spare width empty to its right.
    dc.gridx= 1;

    delimiterPanel.add(delimiterField, dc);

    JPanel spacerPanel = new JPanel();
    c= new GridBagConstraints();
    c.weighty=10;
    c.weightx=1;
    c.fill= GridBagConstraints.BOTH;
    c.gridy= 1;
    c.gridx= 0;
    
    this.add(spacerPanel, c);
  }

  public void onEntry(TraversableContext inCtx)
  {
    DBConfig p1 = DBConfig.getInstance(inCtx);
    delimiterField.setText(p1.getString("EXPORT_DELIMITER"));
  }

  public void onExit(TraversableContext inCtx) throws TraversalException
  {
    DBConfig p1 = DBConfig.getInstance(inCtx);
    p1.putString("EXPORT_DELIMITER", delimiterField.getText());
  }
}
