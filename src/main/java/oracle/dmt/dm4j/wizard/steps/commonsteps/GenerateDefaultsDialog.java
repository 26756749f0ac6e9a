/*
 * Shows a dialog that hosts one of five generate-defaults panels: numeric or categorical
 * discretize, numeric outlier, and numeric or categoric missing values. Each public static factory
 * passes the private constructor a type code and an algorithm bitmask. The constructor maps the
 * type code to a panel class, a size and a help key, then hands them to
 * DialogUtilities.displayDialog. An unknown type code leaves the panel null and displays nothing.
 */
package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.transformsteps.CategoricDiscretizeGenerateDefaultsPanel;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesCategoricGenerateDefaultsPanel;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesNumericGenerateDefaultsPanel;
import oracle.dmt.dm4j.wizard.steps.transformsteps.NumericDiscretizeGenerateDefaultsPanel;
import oracle.dmt.dm4j.wizard.steps.transformsteps.NumericOutlierGenerateDefaultsPanel;

public class GenerateDefaultsDialog extends DM4JDialog
{
  /**
   * Sizes handed to the Dimension for displayDialog. Every type uses width 300; height is 300 for
   * discretize and numeric missing values, and 350 for outlier and categoric missing values.
   */
  private static int HEIGHT_ALL = 350;
  private static int HEIGHT_MISSING_VALUES = 300;
  private static int HEIGHT_DICRETIZE = 300;
  private static int WIDTH_ALL = 300;

  private GenerateDefaultsPanel m_panel;
  private JDialog m_parentDialog;

  /**
   * Consecutive codes 0 through 4. They are private, so only the factories below can select a
   * panel type.
   */
  private static final int NUM_DISCRETIZE = 0;
  private static final int CAT_DISCRETIZE = NUM_DISCRETIZE + 1;
  private static final int NUM_OUTLIER = CAT_DISCRETIZE + 1;
  private static final int NUM_MISSING_VALUES = NUM_OUTLIER + 1;
  private static final int CAT_MISSING_VALUES = NUM_MISSING_VALUES + 1;

  // algorithm masks
  public static final long MASK_ABN = 1L;
  /**
   * Each flag is a single bit, four positions apart: ABN bit 0 (1), NB bit 4 (16), SVM bit 8
   * (256), AI bit 12 (4096), NMF bit 16, AR bit 20 (1048576), OC bit 24 (16777216), KM bit 28. The
   * factories OR them together; for example, numeric discretize gives 1+16+4096+1048576+16777216 =
   * 17829905.
   */
  public static final long MASK_NB = MASK_ABN << 4;
  public static final long MASK_SVM = MASK_ABN << 8;
  public static final long MASK_AI = MASK_ABN << 12;
  public static final long MASK_NMF = MASK_ABN << 16;
  public static final long MASK_AR = MASK_ABN << 20;
  public static final long MASK_OC = MASK_ABN << 24;
  public static final long MASK_KM = MASK_ABN << 28;

  public static GenerateDefaultsDialog createNumericDiscretizeDefaultsDialog(JDialog parent,
                                                                             WizardState wizardState,
                                                                             SpreadTable table,
                                                                             DiscretizeDataSource dataSource)
    throws Exception
  {
    return new GenerateDefaultsDialog(parent, wizardState, table, NUM_DISCRETIZE, dataSource,
                                      MASK_ABN | MASK_NB | MASK_AI | MASK_AR | MASK_OC);
  }

  /**
   * The categoric source is passed on as a DiscretizeDataSource, so CategoricDiscretizeDataSource
   * must be a subtype. The constructor casts it back for the CAT_DISCRETIZE panel.
   */
  public static GenerateDefaultsDialog createCategoricalDiscretizeDefaultsDialog(JDialog parent,
                                                                                 WizardState wizardState,
                                                                                 SpreadTable table,
                                                                                 CategoricDiscretizeDataSource dataSource)
    throws Exception
  {
    return new GenerateDefaultsDialog(parent, wizardState, table, CAT_DISCRETIZE, dataSource,
                                      MASK_ABN | MASK_NB | MASK_AI);
  }

  /**
   * The outlier mask shares no bit with the discretize masks: it covers SVM, NMF, AR, OC and KM.
   */
  public static GenerateDefaultsDialog createNumericOutlierDefaultsDialog(JDialog parent,
                                                                          WizardState wizardState,
                                                                          SpreadTable table,
                                                                          DiscretizeDataSource dataSource)
    throws Exception
  {
    return new GenerateDefaultsDialog(parent, wizardState, table, NUM_OUTLIER, dataSource,
                                      MASK_SVM | MASK_NMF | MASK_AR | MASK_OC | MASK_KM);
  }

  /**
   * The numeric and categoric missing values factories pass the same mask, SVM | NMF | KM.
   */
  public static GenerateDefaultsDialog createNumericMissingValuesDefaultsDialog(JDialog parent,
                                                                                WizardState wizardState,
                                                                                SpreadTable table,
                                                                                DiscretizeDataSource dataSource)
    throws Exception
  {
    return new GenerateDefaultsDialog(parent, wizardState, table, NUM_MISSING_VALUES, dataSource,
                                      MASK_SVM | MASK_NMF | MASK_KM);
  }

  public static GenerateDefaultsDialog createCategoricMissingValuesDefaultsDialog(JDialog parent,
                                                                                  WizardState wizardState,
                                                                                  SpreadTable table,
                                                                                  CategoricDiscretizeDataSource dataSource)
    throws Exception
  {
    return new GenerateDefaultsDialog(parent, wizardState, table, CAT_MISSING_VALUES, dataSource,
                                      MASK_SVM | MASK_NMF | MASK_KM);
  }

  private GenerateDefaultsDialog(JDialog parent,
                                 WizardState wizardState,
                                 SpreadTable table,
                                 int defaultsType,
                                 DiscretizeDataSource dataSource,
                                 long algMask)
    throws Exception
  {
    // The call to the other constructor has to come first, so it sets the localized title and the
    // default button style before any panel is chosen.
    this(parent, ResourceUtilities.getUILabel("GENERATE_DEFAULTS_DIALOG_TITLE"), DM4JDialog.BUTTON_DEFAULT);
    int HEIGHT = 0;
    int WIDTH = 0;
    String helpKey = null;
    m_parentDialog = parent;
    // For example, CAT_MISSING_VALUES (4) builds MissingValuesCategoricGenerateDefaultsPanel with
    // a 300 by 350 size and the missing values help key.
    switch (defaultsType)
    {
    case NUM_DISCRETIZE:
      m_panel = new NumericDiscretizeGenerateDefaultsPanel(this, wizardState, table, dataSource,
                                                           algMask);
      WIDTH = WIDTH_ALL;
      HEIGHT = HEIGHT_DICRETIZE;
      helpKey = "dm4j_xform_discretize_defaults_html";
      break;
    case CAT_DISCRETIZE:
      // The cast holds because only createCategoricalDiscretizeDefaultsDialog passes
      // CAT_DISCRETIZE, and it always supplies a CategoricDiscretizeDataSource. The same pairing
      // applies to CAT_MISSING_VALUES below.
      m_panel = new CategoricDiscretizeGenerateDefaultsPanel(this, wizardState, table,
                                                             (CategoricDiscretizeDataSource) dataSource,
                                                             algMask);
      WIDTH = WIDTH_ALL;
      HEIGHT = HEIGHT_DICRETIZE;
      helpKey = "dm4j_xform_discretize_defaults_html";
      break;
    case NUM_OUTLIER:
      m_panel = new NumericOutlierGenerateDefaultsPanel(this, wizardState, table, dataSource,
                                                        algMask);
      WIDTH = WIDTH_ALL;
      HEIGHT = HEIGHT_ALL;
      helpKey = "dm4j_xform_outlier_defaults_html";
      break;
    case NUM_MISSING_VALUES:
      m_panel = new MissingValuesNumericGenerateDefaultsPanel(this, wizardState, table, dataSource,
                                                              algMask);
      WIDTH = WIDTH_ALL;
      HEIGHT = HEIGHT_MISSING_VALUES;
      helpKey = "dm4j_xform_missing_defaults_html";
      break;
    case CAT_MISSING_VALUES:
      m_panel = new MissingValuesCategoricGenerateDefaultsPanel(this, wizardState, table,
                                                                (CategoricDiscretizeDataSource) dataSource,
                                                                algMask);
      WIDTH = WIDTH_ALL;
      HEIGHT = HEIGHT_ALL;
      helpKey = "dm4j_xform_missing_defaults_html";
      break;
    // No factory passes a code outside 0 through 4, but any other value leaves m_panel null.
    default:
      m_panel = null;
      break;
    }
    // The dialog is displayed from inside the constructor, so each factory returns the dialog only
    // after displayDialog has returned.
    if (m_panel != null)
    {
      DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), helpKey);
    }
  }

  /**
   * Accepts any java.awt.Dialog, so the JDialog parent from the factories can be passed straight
   * to DM4JDialog.
   */
  private GenerateDefaultsDialog(Dialog parent, String title, int style)
  {
    super(parent, title, style);
  }
}
