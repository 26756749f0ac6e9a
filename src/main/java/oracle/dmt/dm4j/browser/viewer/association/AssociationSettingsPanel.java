/*
 * Shows a read-only summary of an association model's build settings: the model type, an optional
 * automatic data preparation flag, minimum support, minimum confidence, rule length limit and an
 * attribute table with an export button. The constructor pulls the settings from the model and
 * then runs jbInit to lay out labels, value labels and the table. It then runs runTimePanelLoad to
 * fill the value labels and load the table. Both steps read the same server check
 * (BrowserFrame.is11Server), so the data preparation row is built and filled under the same
 * condition.
 */
package oracle.dmt.dm4j.browser.viewer.association;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.datamining.association.AssociationModel;
import javax.datamining.association.AssociationSettings;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.AttributeTable;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.jdm.base.OraBuildSettings;

public class AssociationSettingsPanel
  extends GriddedPanel
{
  JLabel         m_modelType;
  JLabel         m_maxRuleLength;
  JLabel         m_minSupport;
  JLabel         m_minConfidence;
  JLabel         m_automaticDataPreparation;
  JScrollPane    m_attribPanel;
  AttributeTable m_attribTable;

  /**
   * Cast from the model's build settings in the constructor; every value shown by runTimePanelLoad
   * is read from this object.
   */
  AssociationSettings m_settings;
  AssociationModel    m_model;


  /**
  Constructor for AssociationSettingsPanel-
    handles components of the Association Settings Panel
    @param model AssociationModel object
   */
  public AssociationSettingsPanel(AssociationModel model)
  {
    super();

    m_modelType                = new JLabel();
    m_maxRuleLength            = new JLabel();
    m_minSupport               = new JLabel();
    m_minConfidence            = new JLabel();
    m_attribPanel              = new JScrollPane();
    m_automaticDataPreparation = new JLabel();
    m_attribTable              = null;
    m_settings                 = null;
    m_model                    = null;

    m_model    = model;
    // The cast assumes the model was built with association settings; a model with other build
    // settings throws ClassCastException here, before any layout happens.
    m_settings = (AssociationSettings) m_model.getBuildSettings();

    try
    {
      // jbInit must run first because runTimePanelLoad calls load on m_attribTable, which jbInit
      // creates. An exception from either step is only printed, leaving the panel partly built.
      jbInit();
      runTimePanelLoad();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public String getHelpId()
  {
    // The same panel serves two help topics: it counts as the model view when embedded directly in
    // an AssociationModelViewer, and as the settings view otherwise.
    if (getParent() instanceof AssociationModelViewer)
      return "ASSOCIATION_RULES_MODEL";
    else
      return "ASSOCIATION_RULES_SETTING";
  }

  private void jbInit()
    throws Exception
  {
    // Each label and its value share one grid row; the row counter is incremented only on the
    // value column, so the next pair starts on a new row.
    int row = 0;

    JLabel label = new JLabel();
    label.setText( DM4JResourceUtilities.getUIString("COMMON_TYPE") );
    m_modelType.setText( DM4JResourceUtilities.getUIString("ASSOC_SETTING_ASSOC") );

    addComponent( label,                      TOPLABELITEMINSETS,  row,   0 );
    addComponent( m_modelType,                TOPVALUEITEMINSETS,  row++, 1 );

    // This row exists only on that server level; runTimePanelLoad sets its text under the same
    // check, so the label is never shown empty.
    if (BrowserFrame.is11Server())
    {
      JLabel label8 = new JLabel();
      label8.setText( DM4JResourceUtilities.getUIString("AUTOMATIC_DATA_PREPARATION") );

      addComponent( label8,                     MIDLABELITEMINSETS,  row,   0 );
      addComponent( m_automaticDataPreparation, MIDVALUEITEMINSETS,  row++, 1 );
    }

    JLabel label1 = new JLabel();
    label1.setText( DM4JResourceUtilities.getUIString("COMMON_ALGORITM_SETTINGS") );
    // The section heading takes a row of its own, and the three settings below it use indented
    // label insets.
    addComponent( label1,                     TOPLABELITEMINSETS,  row++, 0 );

    JLabel label3 = new JLabel();
    label3.setText( DM4JResourceUtilities.getUIString("ASSOC_SETTING_SUPPORT") );
    addComponent( label3,                     MIDINDENTEDLABELITEMINSETS,  row,   0 );
    addComponent( m_minSupport,               MIDVALUEITEMINSETS,          row++, 1 );

    JLabel label5 = new JLabel();
    label5.setText( DM4JResourceUtilities.getUIString("ASSOC_SETTING_CONFIDENCE") );
    addComponent( label5,                     MIDINDENTEDLABELITEMINSETS,  row,   0 );
    addComponent( m_minConfidence,            MIDVALUEITEMINSETS,          row++, 1 );

    JLabel label4 = new JLabel();
    label4.setText( DM4JResourceUtilities.getUIString("ASSOC_SETTING_RULE_LIMIT") );
    addComponent( label4,                     MIDINDENTEDLABELITEMINSETS,  row,   0 );
    addComponent( m_maxRuleLength,            MIDVALUEITEMINSETS,          row++, 1 );

    //
    // label for m_attribTable
    //
    JLabel label2 = new JLabel();
    label2.setText( DM4JResourceUtilities.getUIString("COMMON_ATTRIBUTES") );
    label2.setDisplayedMnemonic( DM4JResourceUtilities.getUIMnemonic("COMMON_ATTRIBUTES") );
    // The attributes label and the export button share this row, the label anchored bottom-left in
    // column 0 and the button bottom-right in column 1. The row is incremented after the button,
    // so the table goes on the next row.
    addAnchoredComponent( label2, TOPLABELITEMINSETS, row, 0, 1, 1, GridBagConstraints.SOUTHWEST );

    m_attribTable = new AttributeTable(m_model);

    //
    // Export Attributes table
    //
    JButton exportButton = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
    exportButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
    addAnchoredComponent(exportButton, MIDLABELITEMINSETS, row++, 1, 1, 1, GridBagConstraints.SOUTHEAST);
    exportButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            BrowserUtils.getBundleInstance();
            ExportDialog dlgExport = new ExportDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
            if (false == dlgExport.isCancelled())
            {
              // The export reads m_attribTable when the button is pressed, so it writes whatever
              // rows runTimePanelLoad has loaded.
              dlgExport.export(m_attribTable);
            }
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      }
    );

    m_attribPanel.getViewport().add(m_attribTable);
    label2.setLabelFor(m_attribTable);
    m_attribPanel.setPreferredSize(null);
    // The scroll pane starts in column 0 below the attributes label and button row; its preferred
    // size was cleared just above so the fill constraints decide its size.
    addFilledComponent( m_attribPanel, MIDLABELITEMINSETS, row, 0, 2, 2, 1 );

    //
    // SpreadTable
    //
    GeneralGridSelectionManager gridSelMgr = new GeneralGridSelectionManager(0, 2, 0);
    m_attribTable.getGrid().setGridSelectionManager(gridSelMgr);

    //
    // add Excel-like copy functionality
    //
    new Dm4jSpreadTableExcelAdapter(m_attribTable);
  }

  private void runTimePanelLoad()
    throws Exception
  {
    m_attribTable.load();

    if (BrowserFrame.is11Server())
    {
      // get UseAutomatedDataPreparations setting
      String s = ((OraBuildSettings)m_settings).useAutomatedDataPreparations() ? DM4JResourceUtilities.getUIString("COMMON_YES") : DM4JResourceUtilities.getUIString("COMMON_NO");
      // The OraBuildSettings cast is only reached under the same server check that created this
      // label.
      m_automaticDataPreparation.setText( s );
    }

    // MaxRuleLength
    m_maxRuleLength.setText( DM4JNumericFormat.format(m_settings.getMaxRuleLength()) );

    // MinSupport
    NumberFormat nf = DM4JNumericFormat.getInstance( false, 10, 4 );
    // Support and confidence get separately obtained formatters with identical arguments, so both
    // values show in the same numeric style.
    m_minSupport.setText( nf.format(m_settings.getMinSupport()) );

    // MinConfidence
    nf = DM4JNumericFormat.getInstance( false, 10, 4);  
    m_minConfidence.setText( nf.format(m_settings.getMinConfidence()) );
  }
}
