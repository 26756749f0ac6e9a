/*
 * Shows the read-only build settings of an attribute importance model: type, algorithm, target, an
 * automatic data preparation row on 11g servers, and a table of the model's attributes with an
 * export button. The constructor keeps the model and its build settings. It then calls jbInit to
 * lay out label and value pairs in a two-column grid, and after that runTimePanelLoad to fill in
 * the values. Any exception from either step is printed and the panel is left as far as it got.
 * The server-version test runs in both steps, so the data preparation label is filled only when
 * its row was added.
 */
package oracle.dmt.dm4j.browser.viewer.attributeImportance;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.datamining.attributeimportance.AttributeImportanceModel;
import javax.datamining.attributeimportance.AttributeImportanceSettings;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.AttributeTable;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.jdm.base.OraBuildSettings;

/**
 * The panel for showing Attribute Importance model build settings
 */

public class  AttributeImportanceSettingsPanel extends GriddedPanel
{
  /**
   * Value labels that are created empty here and given their text by runTimePanelLoad.
   */
  JLabel m_modelType = new JLabel();
  JLabel m_targetAttr = new JLabel();
  JLabel m_algorithm = new JLabel();
  // 11G feature
  JLabel m_automaticDataPreparation =  new JLabel();
  JScrollPane m_attribPanel = new JScrollPane();
  AttributeTable m_attribTable = null;
  /**
   * Taken from the model in the constructor; the cast sits outside the try, so a model whose build
   * settings are of another type makes the constructor throw instead of printing.
   */
  AttributeImportanceSettings m_settings = null;
  AttributeImportanceModel m_model= null;

  /*
   * Creates a new Attribute Importance settings panel instance.
   *
   */
  public AttributeImportanceSettingsPanel (AttributeImportanceModel model)
  {
    super();
    m_model = model;
    m_settings =
      (AttributeImportanceSettings)m_model.getBuildSettings();

    try
    {
      // The order matters: jbInit creates m_attribTable, and runTimePanelLoad calls load() on it,
      // which would fail on null if the layout had not run first.
      jbInit();
      runTimePanelLoad();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * @see ModelViewer
   */
  public String getHelpId ()
  {
      // When the panel sits directly in an AttributeImportanceViewer tab, the model-level help
      // topic is returned; when it is hosted anywhere else, the settings topic is returned.
      if(this.getParent() instanceof AttributeImportanceViewer)
          return "ATTRIBUTE_IMPORTANCE_MODEL";
      else
          return "ATTRIBUTE_IMPORTANCE_SETTING";
  }

  private void jbInit() throws Exception
  {
    JLabel label;
    // Each section puts its caption in column 0 and its value in column 1 on the same row, and the
    // post-increment on the value moves the next section down: type 0, algorithm 1, target 2, data
    // preparation 3 if shown, then the attributes caption on row 3 or 4.
    int row = 0;

    // Model Type
    label = new JLabel();
    label.setText(DM4JResourceUtilities.getUIString("COMMON_TYPE"));

    m_modelType.setText(DM4JResourceUtilities.getUIString("AI_SETTING_AI"));
    addComponent(label,TOPLABELITEMINSETS,row,0);
    addComponent(m_modelType, TOPVALUEITEMINSETS, row++, 1);

    // Algorithm
    label = new JLabel();
    label.setText(DM4JResourceUtilities.getUIString("AI_SETTING_ALGORITHM"));
    addComponent(label,MIDLABELITEMINSETS,row,0);
    addComponent(m_algorithm, MIDVALUEITEMINSETS, row++, 1);

    // Target Attribute
    label = new JLabel();
    label.setText(DM4JResourceUtilities.getUIString("COMMON_TARGET"));
    addComponent(label,MIDLABELITEMINSETS,row,0);
    addComponent(m_targetAttr, MIDVALUEITEMINSETS, row++, 1);

    // Adds a row only on an 11g server; runTimePanelLoad uses the same test before it reads
    // useAutomatedDataPreparations.
    if (BrowserFrame.is11Server())
    {
        label = new JLabel();
        label.setText(DM4JResourceUtilities.getUIString("AUTOMATIC_DATA_PREPARATION"));
        addComponent(label,MIDLABELITEMINSETS,row,0);
        addComponent(m_automaticDataPreparation, MIDVALUEITEMINSETS, row++, 1);
    }

    // Table of attributes
    label = new JLabel();
    label.setText(DM4JResourceUtilities.getUIString("COMMON_ATTRIBUTES"));
    label.setDisplayedMnemonic(
         DM4JResourceUtilities.getUIMnemonic("COMMON_ATTRIBUTES"));
    // The caption is anchored bottom-left in column 0 and the export button bottom-right in column
    // 1 of the same row; the row++ on the button places the table underneath both.
    addAnchoredComponent(label,TOPLABELITEMINSETS,row,0,1,1,GridBagConstraints.SOUTHWEST);
    m_attribTable = new AttributeTable(m_model);

    JButton button = new JButton(
        IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
    button.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));

    addAnchoredComponent(button, MIDLABELITEMINSETS,row++,1,1,1, GridBagConstraints.SOUTHEAST);
    button.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            try
            {
                BrowserUtils.getBundleInstance();
                String dialogTitle = DM4JResourceUtilities.getUIString("EXPORT_TITLE");
                ExportDialog dialog = new ExportDialog(BrowserFrame.getMainFrame(), dialogTitle);

                // The export runs only if isCancelled reports false once the dialog has been
                // constructed; any failure, including one from the export itself, is printed.
                if (!dialog.isCancelled())
                    dialog.export(m_attribTable);
            }
            catch (Exception ex)
            {
              ex.printStackTrace();
            }
          }
        }
     );

    // The table goes into the scroll pane's viewport, and a null preferred size lets the layout
    // size the pane from its contents.
    m_attribPanel.getViewport().add(m_attribTable);
    label.setLabelFor(m_attribTable);
    m_attribPanel.setPreferredSize(null);
    addFilledComponent(m_attribPanel, MIDLABELITEMINSETS, row, 0, 2, 2, 1);
    GeneralGridSelectionManager  gsm = new GeneralGridSelectionManager (0, 2, 0);

    m_attribTable.getGrid().setGridSelectionManager(gsm);

    new Dm4jSpreadTableExcelAdapter (m_attribTable);
  }

  private void runTimePanelLoad() throws Exception
  {
      // Loads the attribute table rows before the text labels are filled.
      m_attribTable.load();

     if (BrowserFrame.is11Server())
     {
         // Needs the settings to be OraBuildSettings; the boolean is shown as the localized yes or
         // no text.
         String useAdp = (((OraBuildSettings)m_settings).useAutomatedDataPreparations())?
                DM4JResourceUtilities.getUIString("COMMON_YES"):
                DM4JResourceUtilities.getUIString("COMMON_NO");
         m_automaticDataPreparation.setText(useAdp);
     }

    // The algorithm is shown by the name() of the mining algorithm held in the algorithm settings,
    // not by a localized string.
    m_algorithm.setText(m_settings.getAlgorithmSettings().getMiningAlgorithm().name());

    m_targetAttr.setText(m_settings.getTargetAttributeName());
  }
}
