/*
 * Shows a description panel for a folder node, made of a status heading and a multi-line
 * instruction text, both looked up as localized strings by the folder type key given to the
 * constructor. The constructor stores the key, lays out the labels with jbInit, and then sets
 * their text in runTimePanelLoad. Any exception from these steps is printed and leaves the panel
 * partly built. For "MODELS" no components are added, so its texts are set but not shown here.
 */
package oracle.dmt.dm4j.browser.viewer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;

public class FolderViewer extends GriddedPanel
{

  /**
   * Heading label; it keeps this initial prompt text when the folder type matches no branch in
   * runTimePanelLoad.
   */
  JLabel m_lblStatus = new JLabel(DM4JResourceUtilities.getUIString("TREE_FOLDER_SELECT"));

  /**
   * Word-wrapped instruction text over several lines; it stays empty until a branch sets it.
   */
  MultiLineLabel m_lblInstructions = new MultiLineLabel(WordWrapper.getTextWrapper(),"");

  /**
   * Set once by the constructor and read by both jbInit and runTimePanelLoad, always with
   * case-sensitive equals.
   */
  String m_folderType = null;

  /**
   * Layout runs before the text is loaded, and both steps share one try block. A null key
   * therefore makes jbInit throw a NullPointerException, which is caught here, and
   * runTimePanelLoad never runs.
   */
  public FolderViewer(String folderType)
  {
    try {
      m_folderType = folderType;
      jbInit();
      runTimePanelLoad();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception
  {

  // Every type except "MODELS" gets the heading in the first cell, the instructions beside it and
  // an empty label laid out with fill BOTH. The zero preferred size asks the container for no
  // space of the panel's own.
  if (!m_folderType.equals("MODELS"))
  {

    this.addComponent(m_lblStatus, TOPLABELITEMINSETS, 0, 0, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL);
    this.addComponent(m_lblInstructions, TOPLABELITEMINSETS, 1, 0, 2, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
    this.addComponent(new JLabel(), TOPLABELITEMINSETS, 1, 0, 2, 2, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
    this.setPreferredSize(new Dimension(0,0));
  }
}

  /**
   * Picks the texts through an if-else chain over the type key. The keys are distinct, so at most
   * one branch runs, and an unknown key leaves both labels as initialised.
   */
  private void runTimePanelLoad() throws Exception
  {
    if (m_folderType.equals("CONNECTION"))
    {

      // The connection folder is the only branch whose instruction text is built at run time
      // rather than taken from a single resource key.
      m_lblStatus.setText(DM4JResourceUtilities.getUIString("COMMON_SERVER"));

      // The URL comes from the main frame and the user from the connection manager; each follows
      // its localized caption, and the two are joined into two lines by a newline.
      String url = BrowserFrame.getMainFrame().getConnectionUrl();
      String user = DM4JConnectionManager.getUser();
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("COMMON_URL")+"  "+url+"\n"+DM4JResourceUtilities.getUIString("COMMON_USER")+"  "+ user);

    } else if (m_folderType.equals("MODELS"))
    {

      // These texts are set even though jbInit added no components for this type, so nothing set
      // here appears in the panel.
      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_MODELS"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_MODEL_TYPES"));

    } else if (m_folderType.equals("ASSOCIATION_RULES_MODELS"))
    {

      // Each model-category folder has its own heading but uses the shared TREE_MODEL_MODELS
      // instruction text.
      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_AR_FOLDER"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_MODEL_MODELS"));

    } else if (m_folderType.equals("ATTRIBUTE_IMPORTANCE_MODELS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_AI_FOLDER"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_MODEL_MODELS"));

    } else if (m_folderType.equals("CLASSIFICATION_MODELS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_CLASS_FOLDER"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_MODEL_MODELS"));

    } else if (m_folderType.equals("CLUSTERING_MODELS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_CLUSTER_FOLDER"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_MODEL_MODELS"));

    } else if (m_folderType.equals("FEATURE_EXTRACTION_MODELS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_FEATURE_FOLDER"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_MODEL_MODELS"));

    } else if (m_folderType.equals("REGRESSION_MODELS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_REGR_FOLDER"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_MODEL_MODELS"));

    } else if (m_folderType.equals("RESULTS"))
    {

      // The general RESULTS folder uses TREE_RESULT_TYPES, while each result-kind folder below
      // shares TREE_RESULT_RESULTS.
      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_RESULTS"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_RESULT_TYPES"));

    } else if (m_folderType.equals("BUILD_RESULTS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_BUILD_RESULTS_FOLDER"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_RESULT_RESULTS"));

    } else if (m_folderType.equals("APPLY_RESULTS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_APPLY_RESULTS_FOLDER"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_RESULT_RESULTS"));

    } else if (m_folderType.equals("RESIDUAL_PLOT_RESULTS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_RESIDUAL_PLOT_RESULTS_FOLDER"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_RESULT_RESULTS"));

     }else if (m_folderType.equals("PREDICT_RESULTS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_PREDICT_RESULTS_FOLDER"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_RESULT_RESULTS"));

    } else if (m_folderType.equals("EXPLAIN_RESULTS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_EXPLAIN_RESULTS_FOLDER"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_RESULT_RESULTS"));

    } else if (m_folderType.equals("SETTINGS"))
    {

      // The general SETTINGS folder uses TREE_SETTINGS_TYPES, while each settings-kind folder
      // below shares TREE_SETTINGS_SETTINGS.
      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_SETTINGS"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_SETTINGS_TYPES"));

    } else if (m_folderType.equals("ASSOCIATION_RULES_SETTINGS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_AR_SETTINGS_FOLDER"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_SETTINGS_SETTINGS"));

    } else if (m_folderType.equals("ATTRIBUTE_IMPORTANCE_SETTINGS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_AI_SETTINGS_FOLDER"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_SETTINGS_SETTINGS"));

    } else if (m_folderType.equals("CLASSIFICATION_SETTINGS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_CLASS_SETTINGS_FOLDER"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_SETTINGS_SETTINGS"));

    } else if (m_folderType.equals("CLUSTERING_SETTINGS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_CLUST_SETTINGS_FOLDER"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_SETTINGS_SETTINGS"));

    } else if (m_folderType.equals("FEATURE_EXTRACTION_SETTINGS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_FEATURE_SETTINGS_FOLDER"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_SETTINGS_SETTINGS"));

    } else if (m_folderType.equals("REGRESSION_SETTINGS"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_REGR_SETTINGS_FOLDER"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_SETTINGS_SETTINGS"));


    } else if (m_folderType.equals("ACTIVITIES"))
    {

      // The general ACTIVITIES folder uses TREE_ACTIVITY_TYPES, while each activity-kind folder
      // below shares TREE_ACTIVITY_ACTIVITIES.
      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_ACTIVITIES"));
      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_ACTIVITY_TYPES"));

    } else if (m_folderType.equals("ASSOCIATION_RULES_ACTIVITIES"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_AR_A_FOLDER"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_ACTIVITY_ACTIVITIES"));

    } else if (m_folderType.equals("ATTRIBUTE_IMPORTANCE_ACTIVITIES"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_AI_A_FOLDER"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_ACTIVITY_ACTIVITIES"));

    } else if (m_folderType.equals("CLASSIFICATION_ACTIVITIES"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_CLASS_A_FOLDER"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_ACTIVITY_ACTIVITIES"));

    } else if (m_folderType.equals("REGRESSION_ACTIVITIES"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_REGR_A_FOLDER"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_ACTIVITY_ACTIVITIES"));

    } else if (m_folderType.equals("FEATURE_EXTRACTION_ACTIVITIES"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_FEATURE_A_FOLDER"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_ACTIVITY_ACTIVITIES"));

    } else if (m_folderType.equals("CLUSTERING_ACTIVITIES"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_CLUSTER_A_FOLDER"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_ACTIVITY_ACTIVITIES"));

    } else if (m_folderType.equals("SCHEMAS"))
    {

      // Schema, view and table folders pair each heading with an instruction key of its own rather
      // than a shared one.
      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_SCHEMAS"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_SCHEMAS_SCHEMAS"));

    } else if (m_folderType.equals("SCHEMA"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_SCHEMA"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_SCHEMA_SCHEMA"));

    } else if (m_folderType.equals("VIEWS_SCHEMA"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_SCHEMA_VIEWS"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_VIEWS_VIEWS"));

    } else if (m_folderType.equals("TABLES_SCHEMA"))
    {

      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_SCHEMA_TABLES"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_TABLES_TABLES"));

    } else if (m_folderType.equals("DISCOGW"))
    {

      // Last branch of the chain: a type key not listed up to here passes through with no change
      // to either label.
      m_lblStatus.setText(DM4JResourceUtilities.getUIString("TREE_DISCOGW"));

      m_lblInstructions.setText(DM4JResourceUtilities.getUIString("TREE_DISCOGW_OBJS"));

     } 
}

}
