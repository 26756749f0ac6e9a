/*
 * Lets the user pick the lower bound of a new numeric bin with a number field and a slider over
 * min..max, both starting at the midpoint, and inserts the result into the shared
 * BinBoundaryTableModel. The field and the slider mirror each other, and m_update breaks the loop
 * between them: slider changes are copied into the field only while it is true. The parent
 * dialog's action listener drives the commit: on "ok" the value is range-checked, errors are shown
 * through DialogUtilities, and only an error-free value reaches processUserInput. With an empty
 * table both controls are disabled and the first bin gets m_min as its bound.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundary;
import oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundaryTableModel;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.transformsteps.DiscretizeSettingsStateError;

public class AddNewBinPanel extends GriddedPanel {

  protected DM4JDialog m_parentDialog;
  protected WizardState m_state = null;
  protected MultiLineLabel mlblStepDescription = new MultiLineLabel();
  protected JPanel pnlLowerBoundValue = new JPanel(new GridLayout(1, 2, 5, 0));
  protected JLabel lblLowerBoundValue = new JLabel();
  protected JTextField txtLowerBoundValue;
  protected JSlider binRange = new JSlider(JSlider.HORIZONTAL);
  protected BinBoundaryTableModel m_tableModel;
  protected int m_min;
  protected int m_max;

  /**
   * False while a key is being typed and while validateNumber moves the slider, so the slider's
   * change event does not overwrite the field at those times.
   */
  protected boolean m_update = true;

  public AddNewBinPanel(DM4JDialog parent, WizardState model, BinBoundaryTableModel tblModel, int min, int max) throws Exception {

    try {
      m_parentDialog = parent;
      m_state = model;
      m_tableModel = tblModel;
      m_min = min;
      m_max = max;
      jbInit();
    }
    catch (Exception e) {
      throw e;
    }
  }


  protected void jbInit() throws Exception {
    int row = 0;

    // When bins already exist, a real bound must be chosen; with none, the default-bin wording is
    // used and the bound is fixed at m_min.
    if (m_tableModel.getRowCount() > 0) {

      mlblStepDescription.setText(ResourceUtilities.getUILabel("ADDING_NEW_BIN_DIALOG_DESCRIPTION"));
    }
    else {
      mlblStepDescription.setText(ResourceUtilities.getUILabel("ADDING_DEFAULT_BIN_DIALOG_DESCRIPTION"));
    }

    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 5, 1, 1);


    // Integer division truncates: min 0 and max 9 give 4, which is used for both the field and the
    // slider's start.
    int mid = (m_max + m_min) / 2;

    addFilledComponent(pnlLowerBoundValue, COL1_INDENTED1_LABEL, row++, 0, 1, 1, 1);
    lblLowerBoundValue.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_LOWER_BOUND"));
    lblLowerBoundValue.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_LOWER_BOUND"));

    if (m_tableModel.getRowCount() > 0) {
      txtLowerBoundValue = new CustomNumberTextField();
      ((CustomNumberTextField)txtLowerBoundValue).setColumns(10);
      ((CustomNumberTextField)txtLowerBoundValue).setDataType(double.class);
      ((CustomNumberTextField)txtLowerBoundValue).setNumber(new Double(mid));
      m_parentDialog.setInitialFocus(txtLowerBoundValue);
      // m_update is false from keyTyped until keyReleased, so slider moves triggered by the typed
      // text are not written back into the field during that keystroke.
      txtLowerBoundValue.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyTyped(KeyEvent e) {
          m_update = false;
        }
        public void keyReleased(KeyEvent e) {
          m_update = true;
        }
      });
    }
    else {
      // A plain disabled JTextField showing a label; because it is not a CustomNumberTextField,
      // the ok handler skips the range check and keeps num at m_min.
      txtLowerBoundValue = new JTextField(ResourceUtilities.getUILabel("BINNING_STRATEGY_NO_UPPER_BOUND"));
      txtLowerBoundValue.setEnabled(false);
      binRange.setEnabled(false);
    }
    lblLowerBoundValue.setLabelFor(txtLowerBoundValue);
    pnlLowerBoundValue.add(lblLowerBoundValue);
    pnlLowerBoundValue.add(txtLowerBoundValue);

    // The slider only steps in whole numbers, while the field accepts doubles.
    binRange.setMinimum(m_min);
    binRange.setMaximum(m_max);
    binRange.setValue(mid);

    // Only the two ends of the slider get text labels.
    Hashtable labels = new Hashtable();
    labels.put(new Integer(m_min),
               new JLabel(ResourceUtilities.getUILabel("ADDING_NEW_BIN_MIN")));
    labels.put(new Integer(m_max),
               new JLabel(ResourceUtilities.getUILabel("ADDING_NEW_BIN_MAX")));

    binRange.setLabelTable(labels);
    binRange.setPaintLabels(true);
    binRange.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        slider_actionPerformed(e);
      }
    });

    // Pre-increment puts the slider in grid row 3, one below the next free row 2.
    addFilledComponent(binRange, COL1_CONTROL, ++row, 0, 4, 1, 1);

    addOKHelpCancelListeners();
  }

  protected void addOKHelpCancelListeners() {
    m_parentDialog.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_parentDialog_actionPerformed(e);
      }
    });
  }
  protected void m_parentDialog_actionPerformed(ActionEvent e) {
    // Reference comparison: this matches only when the command is the same String object as the
    // "ok" literal.
    if ("ok" == e.getActionCommand()) {

      Vector validations = new Vector();
      try {
        // Default for the disabled-field case, where no number can be entered.
        double num = m_min;
        if (txtLowerBoundValue instanceof CustomNumberTextField) {
          Double dObj = (Double)((CustomNumberTextField)txtLowerBoundValue).getNumber();
          // An empty field counts as 0.0 and is then range-checked, so with min 5 and max 9 it
          // raises the invalid-boundaries error.
          num = dObj == null ? 0.0 : dObj.doubleValue();

          if ((num < m_min) || (num > m_max)) {
            String msg = ResourceUtilities.getstateExceptionMessage("DISCRETIZE_INVALID_BIN_BOUNDARIES");
            // The bounds are passed as doubles, so 5 and 9 appear as "5.0" and "9.0" in the
            // message.
            String params[] = {String.valueOf(((double)m_min)), String.valueOf(((double)m_max))};
            StateValidation ste = new StateValidation(DiscretizeSettingsStateError.DISCRETIZE_INVALID_BIN_BOUNDARIES, msg, params);
            validations.add(ste);
          }
        }

        // Called even when there are no errors; the cast assumes the dialog fires DM4JEvent
        // instances.
        DialogUtilities.displayValidations(validations, (DM4JEvent)e, m_parentDialog);

        if (validations.isEmpty()) {
          processUserInput(num);
        }
      }
      catch(Exception ex) {
        // Any failure is only printed, and no bin is added.
        System.out.println(ex.getMessage());
      }
    }
  }

  /**
   * Parses and formats numbers in the default locale.
   */
  protected class CustomNumberTextField extends NumberTextField {
    CustomNumberTextField() {
      setLocale(Locale.getDefault());
    }

    /**
     * Each accepted number pushes its integer part into the slider, unless the user is dragging
     * it. The slider's change event does not feed that value back into the field, so the
     * entered number is kept.
     */
    protected boolean validateNumber(Number val)
    {
      boolean sc = super.validateNumber(val);
      if (sc && val != null && !binRange.getValueIsAdjusting()) {
        // Saving and restoring the flag, instead of setting it to true, keeps a false value set by
        // the key listener in place.
        boolean update = m_update;
        m_update = false;
        // intValue truncates toward zero, e.g. 4.7 moves the slider to 4 and -2.5 moves it to -2.
        binRange.setValue(val.intValue());
        m_update = update;
      }
      return sc;
    }
  }

  /**
   * Keeps the table's lower bounds in ascending order. An empty table, or a value beyond either
   * end, is placed directly; anything else is placed by a scan or a search. The new entry's number
   * is its index plus one.
   */
  protected void processUserInput(double num) {
    int size = m_tableModel.getRowCount();
    if (size == 0) {
      m_tableModel.addEntry(new BinBoundary(new Integer(1), new Double(num)));
    }
    else if (num < m_tableModel.getFieldEntry(0).getLowerBound()) {
      m_tableModel.addEntry(0, new BinBoundary(new Integer(1), new Double(num)));
    }
    else if (num > m_tableModel.getFieldEntry(size-1).getLowerBound()) {
      m_tableModel.addEntry(size, new BinBoundary(new Integer(size+1), new Double(num)));
    }
    else {
      // One or two rows: the value goes before the first larger bound, e.g. with bounds 10 and 20,
      // the value 15 is inserted at index 1 as bin 2.
      if (size > 0 && size < 3) {
        for (int i = 0; i < size; i++) {
          if (num < m_tableModel.getFieldEntry(i).getLowerBound()) {
            m_tableModel.addEntry(i, new BinBoundary(new Integer(i+1), new Double(num)));
            return;
          }
        }
      }
      else { // do a binary search for the first big item
        // Looks for an adjacent pair with num strictly between them and inserts at the upper one;
        // a value equal to a compared bound adds nothing. Trace for bounds 10,20,30,40,50 and 35:
        // pair (0,2) misses, (2,4) contains it, the search narrows to (2,3), and 35 is inserted at
        // index 3 as bin 4.
        int low = 0;
        int high = size-1;
        int first = low;
        int last = high/2;

        while (first < last) {
          double riFirst = m_tableModel.getFieldEntry(first).getLowerBound();
          double riLast = m_tableModel.getFieldEntry(last).getLowerBound();

          if ((num == riFirst) || (num == riLast)) {
            return;
          }

          if ((num > riFirst) && (num < riLast)) {
            if (last-first == 1) {
              m_tableModel.addEntry(last, new BinBoundary(new Integer(last+1), new Double(num)));
              return;
            }
            high = last;
            last = (first + last)/2;
          }
          else {
            first = last;
            last = high;
          }
        }
      }
    }
  }

  /**
   * Copies the slider position into the field, widened to double, unless m_update is false.
   */
  protected void slider_actionPerformed(ChangeEvent e) {
    if (!m_update) {
      return;
    }

    JSlider jlvSource = (JSlider) e.getSource();
    double dVal = jlvSource.getValue();

    ((CustomNumberTextField)txtLowerBoundValue).setNumber(new Double(dVal));    
  }
}
