/*
 * Lays out and runs a Swing form for generalized linear classification build settings, which are
 * held in a GLMCBuildStepOptions kept by reference. The constructor keeps the options and builds a
 * second GLMCBuildStepOptions from them for restoring. It then calls jbInit, which places every
 * control on the grid and ends with loadState; loadState fills both combos and pushes the stored
 * values into the controls. Picking a ridge regression choice or a ridge value option changes
 * which ridge controls are enabled, and the combo choice is written to the options at once. Every
 * other setting reaches the options only when processUserInput copies the controls back.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.GLMCBuildStepOptions;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class ClassGeneralizedLinearAlgoPanel extends GriddedPanel {
   
   private static int WIDTH = 450;
   private static int HEIGHT = 420;

   

   /**
    * Inset sizes in pixels shared by the GridBagConstraints below, in Insets order: top, left,
    * bottom, right.
    */
   int tInd = 5;
   int lInd = 10;
   int bInd = 0;
   int rInd = 10;

   int wPad = 0;
   int hPad = 0;

   /**
    * Extra left indent per nesting level of the ridge subgroup: the option label gets one step (10
    * + 24 = 34 pixels), the radio buttons two (58) and the ridge value row three (82).
    */
   int l2Ind = 24;

   int bInstInd = 10;
   /**
    * Added to the top inset to separate setting groups: 5 + 10 gives 15 pixels above the
    * confidence level, diagnostics checkbox, reference class and ridge regression rows.
    */
   int tGroupInd = 10;

   int rowLength = 60;

  
   /**
    * Options edited in place; processUserInput and the ridge combo listener both write to this
    * object.
    */
   GLMCBuildStepOptions m_state;
   DM4JDialog m_parentDialog;
   AbstractActivity  m_activity = null;
   
   /** Layout objects */
   GridBagLayout gridBagLayout = new GridBagLayout();
   MultiLineLabel mlblStepDescription = new MultiLineLabel ();
 
   JLabel lblConfidenceLevel = new JLabel();
   JLabel lblConfidenceLevelHint1 = new JLabel();
   DM4JNumberTextField txtConfidenceLevel = new DM4JNumberTextField();

   JCheckBox chkDiagnosticsTable = new JCheckBox();

   JLabel lblReferenceTargetClass = new JLabel();
   JComboBox comboReferenceTargetClass = new JComboBox ();
   DefaultComboBoxModel ReferenceTargetClassModel;
   JLabel lblReferenceTargetClassHint1 = new JLabel();

   JComboBox comboRidgeRegression = new JComboBox ();
   DefaultComboBoxModel RidgeRegressionModel;
   JLabel lblRidgeRegression = new JLabel();
   /**
    * Raised while loadRidgeRegressionCombo replaces the model and selection, so the combo action
    * events this causes don't write back to m_state or reset the radio buttons.
    */
   boolean m_ignoreRidgeRegressionEvent = false;
   JLabel lblRidgeValueOption = new JLabel();
   ButtonGroup groupRidgeValueOption = new ButtonGroup();
   JRadioButton optRidgeRegressionSystem = new JRadioButton();
   JRadioButton optRidgeRegressionUser = new JRadioButton();

   JLabel lblRidgeValue = new JLabel();
   DM4JNumberTextField txtRidgeValue = new DM4JNumberTextField();
   JLabel lblFiller;

   /**
    * Built from m_state in the constructor; butRestore_actionPerformed applies it back onto
    * m_state.
    */
   GLMCBuildStepOptions m_copyState = null;

   public ClassGeneralizedLinearAlgoPanel(DM4JDialog parentDialog, AbstractActivity activity,
                                          GLMCBuildStepOptions state, boolean readOnly) throws Exception {
     super();
     try {
        m_parentDialog = parentDialog;
        m_activity  = activity;
        m_state = state;
        m_copyState = new GLMCBuildStepOptions(m_state);
        jbInit();
      }
      catch (Exception ex) {
        throw ex;
      }
   }

   /**
    * Places controls top to bottom, advancing row after each line: description at row 0,
    * confidence level at 1, its hint at 2, diagnostics checkbox at 3, reference class at 4, ridge
    * combo at 5, ridge option label at 6, the two radio buttons at 7 and 8, ridge value at 9 and
    * the filler at 10. Labels go in column 0 and fields in column 1; loadState runs last because
    * it needs every control already created.
    */
   private void jbInit() throws Exception {
      //Position the components
      int row = 0;
      int col = 0;
      

      mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
      mlblStepDescription.setPreferredRows(2);
      mlblStepDescription.setMinimumRows(2);
      mlblStepDescription.setPreferredColumns(rowLength);
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      // Spans all three columns and fills so the wrapped text can use the full width.
      add(mlblStepDescription, new GridBagConstraints(col, row++, 3, 1, 1.0, 0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
      
      int tGroupInd2 = tInd + tGroupInd;

      int labCol = col;
      int fldCol = col + 1;

      lblConfidenceLevel.setText(ResourceUtilities.getUILabel("ALGO_GLM_CONFIDENCE_LEVEL"));
      lblConfidenceLevel.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_CONFIDENCE_LEVEL"));
      lblConfidenceLevel.setLabelFor(txtConfidenceLevel);
      add(lblConfidenceLevel, new GridBagConstraints(labCol, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tGroupInd2, lInd, bInd, rInd), wPad,
            hPad));

      txtConfidenceLevel.setLocale(Locale.getDefault());
      txtConfidenceLevel.setDecimal(true, 9);
      // The Double data type matches the (Double) cast on getNumber in processUserInput.
      txtConfidenceLevel.setDataType(Double.class);
      txtConfidenceLevel.setSigned(false);
      add(txtConfidenceLevel, new GridBagConstraints(fldCol, row, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tGroupInd2, lInd, bInd, rInd), wPad,
            hPad));
      row++;
      
      lblConfidenceLevelHint1.setText(ResourceUtilities.getUILabel("ALGO_GLM_CONFIDENCE_LEVEL_HINT"));
      // Screen readers get the hint text as the field's description.
      txtConfidenceLevel.getAccessibleContext().setAccessibleDescription(lblConfidenceLevelHint1.getText());
       add(lblConfidenceLevelHint1, new GridBagConstraints(fldCol, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, lInd, bInd, rInd), wPad, hPad));
      row++;
      
      chkDiagnosticsTable.setText(ResourceUtilities.getUILabel("ALGO_GLM_DIAGNOSTICS_TABLE_QUESTION"));
      chkDiagnosticsTable.setMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_DIAGNOSTICS_TABLE_QUESTION"));
      add(chkDiagnosticsTable, new GridBagConstraints(labCol, row++, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tGroupInd2, lInd, bInd, rInd), wPad,
            hPad));
      
      lblReferenceTargetClass.setText(ResourceUtilities.getUILabel("ALGO_GLM_REFERENCE_CLASS"));
      lblReferenceTargetClass.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_REFERENCE_CLASS"));
      lblReferenceTargetClass.setLabelFor(comboReferenceTargetClass);
      add(lblReferenceTargetClass, new GridBagConstraints(labCol, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(tGroupInd2, lInd, bInd, rInd), wPad, hPad));

      // Spans columns 1 and 2 with horizontal weight, while NONE fill keeps the combo at its
      // preferred width.
      add(comboReferenceTargetClass, new GridBagConstraints(labCol + 1, row++, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tGroupInd2, lInd, bInd, rInd), wPad,
            hPad));

    
      lblRidgeRegression.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_REGRESSION"));
      lblRidgeRegression.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_RIDGE_REGRESSION"));
      lblRidgeRegression.setLabelFor(comboRidgeRegression);
      add(lblRidgeRegression, new GridBagConstraints(labCol, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(tGroupInd2, lInd, bInd, rInd), wPad, hPad));

      add(comboRidgeRegression, new GridBagConstraints(labCol + 1, row++, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tGroupInd2, lInd, bInd, rInd), wPad,
            hPad));
      // This listener also fires when the selection is set from code, which is why
      // loadRidgeRegressionCombo raises m_ignoreRidgeRegressionEvent.
      comboRidgeRegression.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            comboRidgeRegression_actionPerformed(e);
         }
      });
      
      lblRidgeValueOption.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_VALUE_OPTION"));
      add(lblRidgeValueOption, new GridBagConstraints(labCol, row++, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd + l2Ind, bInd, rInd), wPad,
            hPad));
          
      optRidgeRegressionSystem.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_VALUE_SYSTEM"));
      // Both radio buttons share one group, so at most one is selected; setRidgeRegressionSettings
      // selects one of them from m_state.
      groupRidgeValueOption.add(optRidgeRegressionSystem);
      optRidgeRegressionSystem.setMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_RIDGE_VALUE_SYSTEM"));
      optRidgeRegressionSystem.addActionListener(new ActionListener() {
                   public void actionPerformed (ActionEvent e) {optRidgeRegression_actionPerformed (e);}
               });
      add(optRidgeRegressionSystem, new GridBagConstraints(labCol, row++, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad,
            hPad));

      optRidgeRegressionUser.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_VALUE_USER"));
      groupRidgeValueOption.add(optRidgeRegressionUser);
      optRidgeRegressionUser.setMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_RIDGE_VALUE_USER"));
      optRidgeRegressionUser.addActionListener(new ActionListener() {
                   public void actionPerformed (ActionEvent e) {optRidgeRegression_actionPerformed (e);}
               });
      add(optRidgeRegressionUser, new GridBagConstraints(labCol, row++, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad,
            hPad));

      lblRidgeValue.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_VALUE"));
      lblRidgeValue.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_RIDGE_VALUE"));
      lblRidgeValue.setLabelFor(txtRidgeValue);

      txtRidgeValue.setLocale(Locale.getDefault());
      txtRidgeValue.setDecimal(true, 9);
      txtRidgeValue.setDataType(Double.class);
      txtRidgeValue.setSigned(false);
   
      // Label and field share a FlowLayout panel so they sit side by side inside the single label
      // column at the deepest indent.
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel.add(lblRidgeValue);
      panel.add(txtRidgeValue);
      
      add(panel, new GridBagConstraints(labCol, row++, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind+l2Ind, bInd, rInd), wPad,
            hPad));

      // Filler takes up the remaining space below the controls
      lblFiller = new JLabel();
      add(lblFiller, new GridBagConstraints(col, row, 3, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

      // Gives both numeric fields the same 70 by 20 size.
      ResourceUtilities.setTextBoxSize(new JComponent[] {txtConfidenceLevel,  txtRidgeValue}, 70, 20);
      
      loadState();
      
   }

   /**
    * The combos are filled before setGLMSettings runs. Restore also calls this, and both combo
    * models are replaced each time.
    */
   protected void loadState() {
      loadReferenceTargetClassCombo();
      loadRidgeRegressionCombo();
      setGLMSettings();
      
   }
   /**
    * Copies the confidence level and diagnostics flag into the controls. The ridge value text is
    * set only when a value is stored, so a null leaves whatever the field already shows.
    */
   protected void setGLMSettings() {
      txtConfidenceLevel.setNumber(m_state.getConfidenceLevel());
      boolean isDiagnosticsTable = m_state.isDiagnosticsTableEnabled();
      chkDiagnosticsTable.setSelected(isDiagnosticsTable);
      Double dblRidgeValue = m_state.getRidgeValue();
      if (dblRidgeValue != null) {
         txtRidgeValue.setNumber(dblRidgeValue);
      }
      setRidgeRegressionSettings();
   }
   /**
    * Derives the radio and enable states from m_state: a null ridge value selects the system
    * option, and any stored value selects the user option. For example, ridge enabled with value
    * 0.5 selects the user option and enables the field; ridge disabled greys out both radios, the
    * label and the field whatever the value.
    */
   protected void setRidgeRegressionSettings() {
      Double dblRidgeValue = m_state.getRidgeValue();
      optRidgeRegressionSystem.setSelected(dblRidgeValue == null);
      optRidgeRegressionUser.setSelected(dblRidgeValue != null);

      boolean isRidgeRegression = m_state.isRidgeRegressionEnabled();
      optRidgeRegressionSystem.setEnabled(isRidgeRegression);
      optRidgeRegressionUser.setEnabled(isRidgeRegression);
      lblRidgeValue.setEnabled(isRidgeRegression);
      txtRidgeValue.setEnabled(isRidgeRegression && !optRidgeRegressionSystem.isSelected());
   }
   
   /**
    * Writes the controls back to m_state. The reference sentinel "System Determined" maps to null,
    * and any other item, a target prior key, is stored as is. The ridge value becomes null
    * whenever the system option is selected, even if the field holds a number.
    */
   public void processUserInput(){
      m_state.setConfidenceLevel((Double)txtConfidenceLevel.getNumber());
      m_state.setDiagnosticsTableEnabled(chkDiagnosticsTable.isSelected());
      Object obj = comboReferenceTargetClass.getSelectedItem();
      if(obj.equals("System Determined"))
        m_state.setReferenceTargetClass(null);
      else
        m_state.setReferenceTargetClass(obj);
      obj = comboRidgeRegression.getSelectedItem();
      // Ridge regression is on only for the literal item "Enable".
      m_state.setRidgeRegressionEnabled(obj.equals("Enable"));
      if (this.optRidgeRegressionSystem.isSelected()) {
         m_state.setRidgeValue(null);
      } else {
         m_state.setRidgeValue((Double)txtRidgeValue.getNumber());
      }
      
   }

   /**
    * Enables the ridge value label and field only for the user option. The radios can be clicked
    * only while ridge regression is enabled, because setRidgeRegressionSettings disables them
    * otherwise.
    */
   protected void optRidgeRegression_actionPerformed(ActionEvent e) {
      lblRidgeValue.setEnabled(!optRidgeRegressionSystem.isSelected());
      txtRidgeValue.setEnabled(!optRidgeRegressionSystem.isSelected());
   }

   /**
    * The state copy is reapplied and loadState reloads the two combos and the other controls.
    */
   protected void butRestore_actionPerformed(ActionEvent e) {
      m_state.restoreSettings(m_copyState);
      loadState();
   }
   
   /**
    * Records the combo choice in m_state right away, unlike the other controls, because
    * setRidgeRegressionSettings reads m_state to update the ridge controls.
    */
   protected void comboRidgeRegression_actionPerformed(ActionEvent e) {
      if(!m_ignoreRidgeRegressionEvent){
         Object obj = comboRidgeRegression.getSelectedItem();
         m_state.setRidgeRegressionEnabled(obj.equals("Enable"));
         setRidgeRegressionSettings();
      }
  }
  /**
   * Rebuilds the model with two fixed items and selects the one matching m_state; the guard flag
   * is cleared at the end so later user picks are handled.
   */
  protected void loadRidgeRegressionCombo(){
      m_ignoreRidgeRegressionEvent = true;
      RidgeRegressionModel = new DefaultComboBoxModel();
      RidgeRegressionModel.addElement("Enable");
      RidgeRegressionModel.addElement("Disable");
      comboRidgeRegression.setModel(RidgeRegressionModel);
      boolean isEnabled = m_state.isRidgeRegressionEnabled();
      // Both the model and the combo get the selection; the combo call fires an action event that
      // the raised flag swallows.
      RidgeRegressionModel.setSelectedItem(isEnabled?"Enable":"Disable");
      comboRidgeRegression.setSelectedItem(isEnabled?"Enable":"Disable");
      m_ignoreRidgeRegressionEvent = false;
  }

  protected void loadReferenceTargetClassCombo(){
      // Items are the keys of the activity's target priors, in keySet order, with the sentinel
      // inserted at index 0 to stand for a null reference class. For example, keys YES and NO give
      // the items System Determined, YES, NO.
      ReferenceTargetClassModel= new DefaultComboBoxModel(m_activity.getTargetPriors().keySet().toArray());
      ReferenceTargetClassModel.insertElementAt("System Determined", 0);
      
      comboReferenceTargetClass.setModel(ReferenceTargetClassModel);
      
      Object obj = m_state.getReferenceTargetClass();
      // A null stored class selects the sentinel; otherwise the stored object itself is selected.
      ReferenceTargetClassModel.setSelectedItem(obj==null?"System Determined":obj);
      comboReferenceTargetClass.setSelectedItem(obj==null?"System Determined":obj);
  }
}
