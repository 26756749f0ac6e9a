/*
 * Builds the wizard step that lists attributes with their statistics in a spread table and lets
 * the user define, clear, copy and paste a normalization scheme per row, and open a histogram.
 * init and reinit call setSpread, which binds the table to the state's NormalizeDataSource and
 * registers RowSelection, so every table property change runs enableButtons. Each button handler
 * reads the table's current selection, reads or updates schemes held by the
 * NormalizeSettingsState, and then calls enableButtons so the buttons match the new schemes and
 * selection. Most handlers set the wizard dialog busy while they work and clear it afterward,
 * including when they fail.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.table.DefaultDm4jSpreadTable;
import oracle.dmt.dm4j.datasources.CDSNormalizeDataSource;
import oracle.dmt.dm4j.datasources.NormalizeDataSource;
import oracle.dmt.dm4j.datasources.NormalizeScheme;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.transforms.NormalizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CDSNormalizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeSchemeStat;
import oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramDialog;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

public class NormalizeSettingsPanel extends DM4JStep {
  /**
   * Step state shared by every handler: it supplies the data model and holds the per-row schemes
   * and the copied scheme. init, reinit and processUserInput return early when it is null, but the
   * button handlers use it without checking.
   */
  NormalizeSettingsState m_state;
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JScrollPane paneSpread = new JScrollPane();
  JButton butDefine = new JButton();
  JButton butClear = new JButton();
  JButton butCopy = new JButton();
  JButton butPaste = new JButton();
  JButton butHistogram = new JButton();
  JButton butSelectAll = new JButton();
  JButton butDeselectAll = new JButton();
  JLabel lblFiller = new JLabel();
  /**
   * Passed to setColumnWidths each time setSpread binds the models, so the widths are applied
   * again when the step is revisited.
   */
  private int[] m_colWidths =
    new int[] {
      25, 15, 15, 15, 15,
      0, 0,
      15,
      0, 0, 0, 0, 0, 0, 0, 0, 0};
  /**
   * A single listener instance, added to the table in setSpread, so any table property change
   * recomputes which buttons are enabled.
   */
  RowSelection rowSelection = new RowSelection();
  DefaultDm4jSpreadTable m_spreadTable = new DefaultDm4jSpreadTable(null);

  /**
   * Constructor
   *
   * @param state the state of a normalize step.
   */
  public NormalizeSettingsPanel(NormalizeSettingsState state) throws Exception {
    // The base class receives the state before the layout is built, and m_state is set before
    // jbInit so the fields are ready for later init calls.
    super(state);
    try {
      m_state = state;
      jbInit();
    } catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * Builds the layout once using the DM4JStep grid helpers: the description goes across the top,
   * Select All and Deselect All sit above the table, and the five action buttons share one column
   * beside the table. The filler label fills the remaining vertical space below them. Only the
   * layout and listeners are set here; the table gets its data later in setSpread.
   */
  private void jbInit() throws Exception {
    int col1Control = 0;
    int topDesc = 0;
    int col1Label = 0;
    int col1Text = 0;

    //Top desc
    mlblStepDescription.setText(ResourceUtilities.getUILabel("NORMALIZE_SETTINGS_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOP_DESC, 0, 0, 6, 1, 1);

    butSelectAll.setText(ResourceUtilities.getUILabel("SELECT_ALL_BUTTON"));

    butSelectAll.setMnemonic(ResourceUtilities.getUIMnemonic("SELECT_ALL_BUTTON"));

    addComponent(butSelectAll,
      COL1_CONTROL, 1, 0, 1, 1, GridBagConstraints.WEST,
      GridBagConstraints.NONE);
    butSelectAll.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          butSelectAll_actionPerformed(e);
        }
      });

    butDeselectAll.setText(ResourceUtilities.getUILabel("DESELECT_ALL_BUTTON"));
    butDeselectAll.setMnemonic(ResourceUtilities.getUIMnemonic("DESELECT_ALL_BUTTON"));
    addComponent(butDeselectAll,
      COL1_CONTROL, 1, 4, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
    butDeselectAll.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          butDeselectAll_actionPerformed(e);
        }
      });

    paneSpread.getViewport().add(m_spreadTable, null);
    addComponent(paneSpread,
      COL1_CONTROL, 2, 0, 5, 5, GridBagConstraints.WEST, GridBagConstraints.BOTH);
    // Define, Clear, Copy and Paste start disabled because nothing is selected yet. Histogram
    // starts enabled and is only turned off by the first enableButtons call.
    butDefine.setEnabled(false);

    butDefine.setText(ResourceUtilities.getUILabel("DEFINE_BUTTON"));
    butDefine.setMnemonic(ResourceUtilities.getUIMnemonic("DEFINE_BUTTON"));
    butDefine.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          butDefine_actionPerformed(e);
        }
      });
    addComponent(butDefine, COL1_CONTROL, 2, 5, 1, 1, GridBagConstraints.NORTH,
      GridBagConstraints.NONE);

    butClear.setEnabled(false);

    butClear.setText(ResourceUtilities.getUILabel("CLEAR_BUTTON"));
    butClear.setMnemonic(ResourceUtilities.getUIMnemonic("CLEAR_BUTTON"));
    butClear.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          butClear_actionPerformed(e);
        }
      });
    addComponent(butClear, COL1_CONTROL, 3, 5, 1, 1, GridBagConstraints.NORTH,
      GridBagConstraints.NONE);

    butCopy.setEnabled(false);

    butCopy.setText(ResourceUtilities.getUILabel("COPY_BUTTON"));
    butCopy.setMnemonic(ResourceUtilities.getUIMnemonic("COPY_BUTTON"));
    butCopy.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          butCopy_actionPerformed(e);
        }
      });
    addComponent(butCopy, COL1_CONTROL, 4, 5, 1, 1, GridBagConstraints.NORTH,
      GridBagConstraints.NONE);

    butPaste.setEnabled(false);

    butPaste.setText(ResourceUtilities.getUILabel("PASTE_BUTTON"));
    butPaste.setMnemonic(ResourceUtilities.getUIMnemonic("PASTE_BUTTON"));
    butPaste.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          butPaste_actionPerformed(e);
        }
      });
    addComponent(butPaste, COL1_CONTROL, 5, 5, 1, 1, GridBagConstraints.NORTH,
      GridBagConstraints.NONE);

    butHistogram.setText(ResourceUtilities.getUILabel("NORMALIZE_HISTOGRAM"));
    butHistogram.setMnemonic(ResourceUtilities.getUIMnemonic("NORMALIZE_HISTOGRAM"));
    butHistogram.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          butHistogram_actionPerformed(e);
        }
      });
    addComponent(butHistogram, COL1_CONTROL, 6, 5, 1, 1, GridBagConstraints.NORTH,
      GridBagConstraints.NONE);

    addFilledComponent(lblFiller,
      COL1_CONTROL, 7, 5, 1, 1, GridBagConstraints.VERTICAL);

    // Apply the same width to all the buttons
    DM4JResourceUtilities.setPreferredSize(new JButton[] { butDefine, butClear, butCopy, butPaste,
          butSelectAll, butDeselectAll, butHistogram });
  }

  /**
   * Initialize the visual components based on the states.
   */
  public void init() throws Exception {
    // Without a state there is no model to show, so the table is left empty.
    if (m_state == null)
      return;

    setSpread();
  }

  /**
   * Re-initialize panel when it is revisited.
   */
  public void reinit() throws Exception {
    if (m_state == null)
      return;

    // The current selection is restored only when the step was already validated. It is read
    // before setSpread rebinds the models and applied again after it.
    TwoDSelection s = null;
    if (m_state.getState() == StepStateType.VALIDATED)
      s = getOldSelection(); // use old selection

    // Re-populate the spread in case the data table was changed.
    setSpread();

    if (s != null) {
      // Restore selection.
      try {
        m_spreadTable.setSelection(s);
      } catch (Exception ex) {
        // fail to select anything
      }
    }
  }

  /**
   * Despite the name, this returns the table's live selection. Every handler uses it to find the
   * rows it acts on.
   */
  private TwoDSelection getOldSelection() {
    return m_spreadTable.getSelection();
  }

  /**
   * Process user input and save to the state object. Do not call directly.
   * It will be called when the user clicks on another wizard step. To
   * initiate this programmatically, call processInput().
   */
  protected void processUserInput() {
    // Nothing is saved here because the Define, Clear and Paste handlers write schemes to the
    // state as soon as they run.
    if (m_state == null)
      return;
  }

  /**
   * Selects all rows of the table.
   */
  protected void butSelectAll_actionPerformed(ActionEvent e) {
    // PropertyVetoException from selectAll is swallowed so the busy flag is always cleared
    // afterward.
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);

    try {
      m_spreadTable.selectAll();
    } catch (PropertyVetoException ex) {
    }
    ;

    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
  }

  /**
   * Deselects all rows of the table.
   */
  protected void butDeselectAll_actionPerformed(ActionEvent e) {
    // Same pattern as Select All: a vetoed deselect is ignored and the busy flag is still cleared.
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);

    try {
      m_spreadTable.deselectAll();
    } catch (PropertyVetoException ex) {
    }
    ;

    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
  }

  /**
   * Defines a scheme for the selected column.
   */
  protected void butDefine_actionPerformed(ActionEvent e) {
    try {
      NormalizeDialog dialog = null;
      // enableButtons enables Define only when exactly one row is selected and its index is not
      // negative, so this index can be used for both the model and the scheme lookup.
      int selectedRowIdx = getOldSelection().getSingleRow();
      NormalizeDataSource model = m_state.getModel();

      // Use the current scheme if there is, e.g. revisit step
      NormalizeScheme scheme = m_state.getScheme(selectedRowIdx);

      // If there is no current one, create and set the stats values.
      if (scheme == null) {
        scheme = new NormalizeScheme();

        // Get the org stats
        float oldK = ((Float)model.getData(NormalizeDataSource.ATTRIBUTE_KURT_IDX,
              selectedRowIdx)).floatValue();
        float oldSkew =
          ((Float)model.getData(NormalizeDataSource.ATTRIBUTE_SKEW_IDX, selectedRowIdx)).floatValue();
        float oldMean =
          ((Float)model.getData(NormalizeDataSource.ATTRIBUTE_MEAN_IDX, selectedRowIdx)).floatValue();
        float oldStd =
          ((Float)model.getData(NormalizeDataSource.ATTRIBUTE_STD_IDX, selectedRowIdx)).floatValue();
        float oldMin =
          ((Float)model.getData(NormalizeDataSource.ATTRIBUTE_MIN_IDX, selectedRowIdx)).floatValue();
        float oldMax =
          ((Float)model.getData(NormalizeDataSource.ATTRIBUTE_MAX_IDX, selectedRowIdx)).floatValue();

        // A new scheme starts as NONE with both arguments 0. Its original and new statistics are
        // both set to the attribute's current values, so the dialog opens showing unchanged data.
        scheme.setScheme(NormalizeScheme.NONE, 0,
          0);
        scheme.setOrgStats(oldK, oldSkew, oldMean, oldStd, oldMin,
          oldMax);
        scheme.setNewStats(oldK, oldSkew, oldMean, oldStd, oldMin,
          oldMax);
        scheme.setComplexAttributeInfo(model.getComplexAttribute(selectedRowIdx));
      }

      String attribName =
        (String)model.getData(NormalizeDataSource.ATTRIBUTE_NAME_IDX, selectedRowIdx);

      // The busy flag covers building the transform state and is cleared before the dialog is
      // created.
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);

      NormalizeDataState dataState =
        (NormalizeDataState)m_state.getparentWizardState().getStep(StepType.DATA_STEP);
      oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeState transformState = null;
      NormalizeState normalizeState =
        (NormalizeState)m_state.getparentWizardState();

      // The first matching case decides the state type. Multiple-record-case data gets the
      // attribute and value mappings and the single-metric flag, even when the model is a CDS
      // model. A CDS model gets its sampled input CDS. Anything else uses only the sampled schema
      // and table.
      if (dataState.isMultipleRecordCaseFormat()) {
        transformState =
            new oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeState(dataState.getSampledSchemaName(),
            dataState.getSampledTableName(),
            dataState.getAttributeNameMapping(),
            dataState.getValueMapping(),
            dataState.isSingleMetric(),
            attribName, scheme, normalizeState.isNormalized());
      } else if (model instanceof CDSNormalizeDataSource) {
        CDSNormalizeDataSource cdsModel = (CDSNormalizeDataSource)model;
        transformState =
            new CDSNormalizeState(cdsModel.getSampledInputCDS(), attribName, scheme, normalizeState.isNormalized());
      } else {
        transformState =
            new oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeState(dataState.getSampledSchemaName(),
            dataState.getSampledTableName(), attribName, scheme,
            normalizeState.isNormalized());
      }

      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);

      // transformState is read right after the dialog is constructed; its save flag decides
      // whether the dialog's results are copied back.
      dialog = new NormalizeDialog(getparentWizardState(), transformState);

      // If the Save button is pressed, retrieve the new stats.
      if (transformState.getSave()) {
        scheme.setScheme(transformState.getSchemeType(), transformState.getArg1(),
          transformState.getArg2());
        scheme.setNewStats(transformState.getNewKurtosis(), transformState.getNewSkewness(),
          transformState.getNewMean(), transformState.getNewStd(),
          transformState.getNewMin(), transformState.getNewMax());

        m_state.setScheme(selectedRowIdx, scheme);
      }

      // Clear and Copy depend on whether the selected rows have schemes, which may have just
      // changed.
      enableButtons();
    } catch (Exception ex) {
      // The exception may come from a point after the busy flag was set, so it is cleared here as
      // well.
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
      JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
        "Failed to initialize Define Scheme Dialog.",
        ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
        JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
    }
  }

  /**
   * Clear the scheme for the selected rows.
   */
  protected void butClear_actionPerformed(ActionEvent e) {
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);

    TwoDSelection sel = getOldSelection();
    // The selection is turned into a Vector of Integer row indexes; checkSelAttrScheme reads the
    // same kind of Vector.
    Vector selectedRows = m_spreadTable.getSelectedIndexes(sel);

    m_state.clearSchemes(selectedRows);

    enableButtons();

    // reinit restores the selection only in the VALIDATED state, so after a Clear the selection
    // survives a revisit.
    m_state.setState(StepStateType.VALIDATED);
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
  }

  /**
   * Copy the scheme of the selected row.
   */
  protected void butCopy_actionPerformed(ActionEvent e) {
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);

    // Copy is enabled only for a single selected row that has a scheme, so the stored copy scheme
    // is not null. Paste stays disabled until this has run at least once.
    int selRowIdx = getOldSelection().getSingleRow();
    NormalizeDataSource model = m_state.getModel();

    NormalizeScheme copyScheme = m_state.getScheme(selRowIdx);

    m_state.setCopyScheme(copyScheme);

    enableButtons();

    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
  }

  /** Paste the copied scheme to the selected rows.
   */
  protected void butPaste_actionPerformed(ActionEvent e) {
    try {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);

      TwoDSelection sel = getOldSelection();
      Vector selectedRows = m_spreadTable.getSelectedIndexes(sel);

      // copySchemes returns the rows that actually received the scheme; comparing its size with
      // the selection size gives the shortfall.
      ArrayList pasted = m_state.copySchemes(selectedRows);
      int selRows = selectedRows.size();
      int pastedRows = pasted.size();

      // If multiple rows are selected and the scheme could not be applied
      // to all of them, tell users how many rows got the scheme.
      if (selRows > 1 && selRows != pastedRows) {
        String msg =
          MessageFormat.format(ResourceUtilities.getUILabel("NORMALIZE_SCHEME_NUMBER_PASTED"),
            pastedRows + "", selRows + "");

        JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
          msg,
          ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
          JOptionPane.WARNING_MESSAGE);
      }

    } catch (Exception ex) {
      JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
        "Failed to paste schemes: " +
        ex.getLocalizedMessage(),
        ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
        JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
    } finally {
      enableButtons();
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }
  }

  /**
   * Histogram for the original data or the result of the applied scheme
   *
   * @param e
   */
  private void butHistogram_actionPerformed(ActionEvent e) {
    // Builds one label and one formula string for every row of the model, not only the selected
    // row, and passes them to HistogramDialog together with the selected attribute's name. Rows
    // without a scheme get the formula for type 0 with zero arguments, or for a default
    // NormalizeScheme.
    HistogramDialog histogramWindow = null;
    try {
      int selRowIdx = getOldSelection().getSingleRow();
      NormalizeDataSource model = m_state.getModel();

      String attribName =
        (String)model.getData(NormalizeDataSource.ATTRIBUTE_NAME_IDX, selRowIdx);

      int count = model.getRowCount();
      String[] weights = new String[count];
      String[] resultColumnLabels = new String[count];

      NormalizeDataState dataState =
        (NormalizeDataState)getparentWizardState().getStep(StepType.DATA_STEP);
      // Grouped input is true only when both the attribute name mapping and the value mapping are
      // non-null and non-empty. In that case each formula is built on the value mapping column
      // instead of the attribute's own name.
      boolean groupedInput =
        dataState.getAttributeNameMapping() != null &&
        dataState.getAttributeNameMapping().length() != 0 &&
        dataState.getValueMapping() != null &&
        dataState.getValueMapping().length() != 0;

      for (int i = 0; i < count; i++) {
        NormalizeScheme scheme = null;
        String attribName2 =
          (String)model.getData(NormalizeDataSource.ATTRIBUTE_NAME_IDX, i);
        NormalizeScheme sch =
          (NormalizeScheme)model.getData(NormalizeDataSource.ATTRIBUTE_META_IDX,
            i);
        String weight = null;
        if (sch != null) {
          if (groupedInput) {
            weight =
                NormalizeSchemeStat.getTxnSchemeFormula(dataState.getValueMapping(),
                sch.getType(), sch.getArg1(),
                sch.getArg2());
          } else {
            // A non-null complex attribute name is resolved through the CDS model's TX column to
            // its value column, so the cast below depends on this being a CDS model.
            String complexAttribName = model.getComplexAttribute(i);
            if (complexAttribName == null) {
              weight =
                  NormalizeSchemeStat.get2DSchemeFormula(attribName2, sch.getType(), sch.getArg1(), sch.getArg2());
            } else {
              weight = NormalizeSchemeStat.get2DSchemeFormula(((CDSNormalizeDataSource)model).getSampledInputCDS().getTXColumn(complexAttribName).getValueColumn(),
                                                              sch.getType(), sch.getArg1(), sch.getArg2());
            }

          }
        } else {
          if (groupedInput) {
            weight =
                NormalizeSchemeStat.getTxnSchemeFormula(dataState.getValueMapping(),
                0, 0.0F,
                0.0F);
          } else {
            String complexAttribName = model.getComplexAttribute(i);
            if (complexAttribName == null) {
              // scheme is reset to null for each row, so every plain row without a scheme gets its
              // own default NormalizeScheme and that scheme's type and arguments.
              if (scheme == null) {
                scheme = new NormalizeScheme();
              }
              weight =
                  NormalizeSchemeStat.get2DSchemeFormula(attribName2, scheme.getType(), scheme.getArg1(),
                                                         scheme.getArg2());
            } else {
              weight = NormalizeSchemeStat.get2DSchemeFormula(((CDSNormalizeDataSource)model).getSampledInputCDS().getTXColumn(complexAttribName).getValueColumn(),
                                                              0, 0.0F, 0.0F);
            }
          }
        }

        resultColumnLabels[i] = attribName2;
        weights[i] = weight;
      }

      // A CDS model passes its sampled input CDS and the model itself. Otherwise the schema and
      // table names are wrapped in double quotes, so schema S and table T are passed as "S" and
      // "T" with the quotes included, along with the single-metric flag.
      if (model instanceof CDSNormalizeDataSource) {
        CDSNormalizeDataSource cdsModel = (CDSNormalizeDataSource)model;
        histogramWindow =
            new HistogramDialog(m_state.getparentWizardState().getDM4JWizardDialog(),
                                DM4JConnectionManager.getDbConnection(), false,
                                attribName, resultColumnLabels,
                                weights, cdsModel.getSampledInputCDS(),
                                cdsModel, dataState.getAttributeNameMapping(),
                                dataState.getValueMapping(),
                                dataState.getSequenceIDMapping());
      } else {
        histogramWindow =
            new HistogramDialog(m_state.getparentWizardState().getDM4JWizardDialog(),
                                DM4JConnectionManager.getDbConnection(), false,
                                attribName, resultColumnLabels, weights,
                                "\"" + dataState.getSampledSchemaName() + "\"",
                                "\"" + dataState.getSampledTableName() +
                                "\"",
                                dataState.getAttributeNameMapping(),
                                dataState.getValueMapping(),
                                dataState.getSequenceIDMapping(),
                                dataState.isSingleMetric());

      }
    } catch (Exception ex) {
      // Any failure while building the labels, formulas or dialog is handed to the wizard's abort
      // handling.
      m_state.getparentWizardState().doAbortCancel(ex);
    } finally {
      try {
        // cleanGraph runs after the dialog constructor returns, and its own failures are only
        // printed so they do not hide the first exception.
        if (histogramWindow != null) {
          histogramWindow.cleanGraph();
        }
      } catch (Exception ex) {
        System.out.println(ex);
      }
    }
  }

  /**
   * Setup the spread sheet for the normalization step.
   */
  protected void setSpread() throws Exception {
    // Rebinds the table to the state's current model. It is called from both init and reinit, so
    // it also picks up a changed data table.
    NormalizeDataSource model = m_state.getModel();

    m_spreadTable.setModels(model, model.getColumnDataSource(), null);
    m_spreadTable.setColumnWidths(m_colWidths, true);

    // One truncating number painter is shared by the four visible statistics columns.
    DM4JTruncatingNumberFormatPainter painter =
      new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance());
    m_spreadTable.getGrid().setColumnPainter(NormalizeDataSource.ATTRIBUTE_SKEW_IDX,
      painter);
    m_spreadTable.getGrid().setColumnPainter(NormalizeDataSource.ATTRIBUTE_KURT_IDX,
      painter);
    m_spreadTable.getGrid().setColumnPainter(NormalizeDataSource.ATTRIBUTE_MEAN_IDX,
      painter);
    m_spreadTable.getGrid().setColumnPainter(NormalizeDataSource.ATTRIBUTE_STD_IDX,
      painter);

    // These columns are hidden but still in the model: enableButtons and Define read min and max,
    // and the histogram reads the meta column.
    m_spreadTable.setColumnVisible(NormalizeDataSource.ATTRIBUTE_MIN_IDX, false);
    m_spreadTable.setColumnVisible(NormalizeDataSource.ATTRIBUTE_MAX_IDX, false);
    m_spreadTable.setColumnVisible(NormalizeDataSource.ATTRIBUTE_SKEW_SAVE_IDX, false);
    m_spreadTable.setColumnVisible(NormalizeDataSource.ATTRIBUTE_KURT_SAVE_IDX, false);
    m_spreadTable.setColumnVisible(NormalizeDataSource.ATTRIBUTE_MEAN_SAVE_IDX, false);
    m_spreadTable.setColumnVisible(NormalizeDataSource.ATTRIBUTE_STD_SAVE_IDX, false);
    m_spreadTable.setColumnVisible(NormalizeDataSource.ATTRIBUTE_MIN_SAVE_IDX, false);
    m_spreadTable.setColumnVisible(NormalizeDataSource.ATTRIBUTE_MAX_SAVE_IDX, false);
    m_spreadTable.setColumnVisible(NormalizeDataSource.ATTRIBUTE_META_IDX, false);
    m_spreadTable.setColumnVisible(NormalizeDataSource.COMPLEX_ATTRIBUTE_IDX, false);
    m_spreadTable.setColumnVisible(NormalizeDataSource.ATTRIBUTE_SPARSE_IDX, false);

    // Column selection and column reordering are turned off. A header click goes to
    // SortInputHandler, which sorts by the comparators set below: locale-aware string order for
    // name and scheme type, numeric order for the statistics.
    Header colHeader = m_spreadTable.getColumnHeader();
    colHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());

    colHeader.setCanMoveItems(false);
    colHeader.setItemInputHandler(new SortInputHandler(model));
    model.setColumnComparator(NormalizeDataSource.ATTRIBUTE_NAME_IDX,
      new StringComparator(Collator.getInstance()));
    model.setColumnComparator(NormalizeDataSource.ATTRIBUTE_SKEW_IDX, NumberComparator.getComparator());
    model.setColumnComparator(NormalizeDataSource.ATTRIBUTE_KURT_IDX, NumberComparator.getComparator());
    model.setColumnComparator(NormalizeDataSource.ATTRIBUTE_MEAN_IDX, NumberComparator.getComparator());
    model.setColumnComparator(NormalizeDataSource.ATTRIBUTE_STD_IDX, NumberComparator.getComparator());
    model.setColumnComparator(NormalizeDataSource.ATTRIBUTE_NORM_IDX,
      new StringComparator(Collator.getInstance()));
    // The key handler lets the space key sort the focused column as well.
    colHeader.setHeaderKeyHandler(new KeyHandler());

    // Runs on every setSpread, including each reinit.
    m_spreadTable.addPropertyChangeListener(rowSelection);

    // This selection manager replaces the table's default grid selection manager, and Define, Copy
    // and Histogram expect exactly one selected row.
    GeneralGridSelectionManager selMgr =
      new GeneralGridSelectionManager(0,
        2,
        0);
    m_spreadTable.getGrid().setGridSelectionManager(selMgr);

    // Packs the wizard dialog so it resizes to fit the newly bound table.
    m_state.getparentWizardState().getDialog().pack();
  }

  /**
   * Check if any rows in a selection has a scheme.
   * @param sel the selection of attributes in the table
   */
  private boolean checkSelAttrScheme(TwoDSelection sel) {
    Vector selectedRows = m_spreadTable.getSelectedIndexes(sel);
    Enumeration rows = selectedRows.elements();

    NormalizeDataSource model = m_state.getModel();

    while (rows.hasMoreElements()) {
      int i = ((Integer)rows.nextElement()).intValue();

      String type =
        (String)model.getData(NormalizeDataSource.ATTRIBUTE_NORM_IDX, i);

      if (type != null)
        return true;
    }

    return false;
  }

  /**
   * Enable the buttons based on the rows selected.
   */
  private void enableButtons() {
    // A negative single-row index skips the statistics lookup, which leaves schemeable false and
    // disables every button.
    TwoDSelection sel = getOldSelection();
    int selRowIdx = sel.getSingleRow();
    int totalSel = sel.getRowSelection().getSelectedItemCount();

    Float oldK = null;
    Float oldSkew = null;
    Float oldMean = null;
    Float oldStd = null;
    Float oldMin = null;
    Float oldMax = null;

    boolean schemeable = false;

    if (selRowIdx >= 0) {
      NormalizeDataSource model = m_state.getModel();

      oldK = (Float)model.getData(NormalizeDataSource.ATTRIBUTE_KURT_IDX,
        selRowIdx);
      oldSkew =
        (Float)model.getData(NormalizeDataSource.ATTRIBUTE_SKEW_IDX, selRowIdx);
      oldMean =
        (Float)model.getData(NormalizeDataSource.ATTRIBUTE_MEAN_IDX, selRowIdx);
      oldStd =
        (Float)model.getData(NormalizeDataSource.ATTRIBUTE_STD_IDX, selRowIdx);
      oldMin = (Float)model.getData(NormalizeDataSource.ATTRIBUTE_MIN_IDX, selRowIdx);
      oldMax = (Float)model.getData(NormalizeDataSource.ATTRIBUTE_MAX_IDX, selRowIdx);

      // The selected row can take a scheme only when all six statistics are present. Every button
      // requires this, so an attribute with any missing statistic cannot be defined, cleared,
      // copied, pasted to or shown in a histogram.
      schemeable =
          (oldK != null && oldSkew != null && oldMean != null && oldStd != null && oldMin != null &&
           oldMax != null);
    }

    // Define and Histogram need exactly one selected row. Clear needs any selection where at least
    // one row has a scheme. Copy needs one selected row that has a scheme. Paste needs a selection
    // and a copied scheme.
    butDefine.setEnabled(schemeable && selRowIdx >= 0 && totalSel == 1);
    butClear.setEnabled(schemeable && selRowIdx >= 0 && totalSel > 0 &&
      checkSelAttrScheme(sel));
    butCopy.setEnabled(schemeable && selRowIdx >= 0 && totalSel == 1 &&
      checkSelAttrScheme(sel));
    butPaste.setEnabled(schemeable && selRowIdx >= 0 && totalSel > 0 &&
      m_state.getCopyScheme() != null);

    NormalizeDataState dataState = (NormalizeDataState)m_state.getparentWizardState().getStep(StepType.DATA_STEP);
    butHistogram.setEnabled(schemeable && selRowIdx >= 0 && totalSel == 1);
  }

  /**
   * Define header sort handler
   */
  private class KeyHandler extends StandardHeaderKeyHandler {
    /**
     * On a space key release the header's focused column is sorted, then the standard handling
     * runs. The cast relies on setSpread having installed a SortInputHandler.
     */
    public void handleKeyEvent(Header header, KeyEvent event) {
      if ((event.getID() == KeyEvent.KEY_RELEASED) &&
        (event.getKeyCode() == KeyEvent.VK_SPACE)) {
        ((SortInputHandler)header.getItemInputHandler()).sort(header.getFocusItem());
      }

      super.handleKeyEvent(header, event);
    }
  }


  /**
   * Define row selection change handler
   */
  private class RowSelection implements PropertyChangeListener {
    /**
     * Reacts to any property change on the table, not only selection changes, and recomputes every
     * button's enabled state.
     */
    public void propertyChange(PropertyChangeEvent e) {
      enableButtons();
    }
  }
}
