/*
 * Swing settings page for the SQL formatter's line-break options. Entering the page copies values
 * from a ConfigProFormat into checkboxes, combo boxes and number fields, and leaving it writes
 * them all back. A schema combo box acts as a preset selector: choosing an entry runs an item
 * handler that enables, disables or presets the dependent checkboxes by comparing the entry's
 * text. In the other direction, a user click on most individual checkboxes forces the combo to its
 * third entry through updateSchemaAndFormat, so hand edits move the page off a preset. jbInit,
 * called once from the constructor, builds every control and places it by absolute coordinates on
 * one panel.
 */
package oracle.dbtools.proformatter;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.ide.controls.WholeNumberField;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

/**
 * Options page hosted by the IDE's traversable panel framework. onEntry and onExit are the two
 * hooks that move data between the page and the stored configuration; every other method reacts to
 * the controls.
 */
public final class LineBreaksPanel extends DefaultTraversablePanel {
    public static final long serialVersionUID = 1692L;
    public static final String TITLE = "Line Breaks";
  
    private JLabel smallSQLLabel;
    private JLabel smallSQLLabel1;
    private JLabel smallSQLLabel2;
    /**
     * Number field for the length threshold shown after the "No linebreak for small SQL <" label.
     * It shows 80 until load replaces it with the stored value.
     */
    private WholeNumberField smallSQLTextField;
    private JLabel lineWidthLabel;
    private JLabel lineWidthLabel1;
    /**
     * Number field for the maximum line width. It shows 999 until load replaces it with the stored
     * value.
     */
    private WholeNumberField lineWidthTextField;
    private JCheckBox linebreakAfterANDCheckbox;
    private JCheckBox linebreakAfterCommaCheckbox;
    private JCheckBox linebreakAfterConcatCheckbox;
    private JCheckBox linebreakBeforeANDCheckbox;
    private JCheckBox linebreakBeforeCommaCheckbox;
    private JCheckBox linebreakBeforeConcatCheckbox;
    private JCheckBox linebreakBeforeLineComment;
    private JCheckBox linebreakCaseAndOrCheckbox;
    /**
     * Parent of the four CASE sub-checkboxes (THEN, ELSE, WHEN, AND/OR). Its selection decides
     * whether those four are enabled, both in load and in the CASE action handler.
     */
    private JCheckBox linebreakCaseCheckbox;
    private JCheckBox linebreakCaseElseCheckbox;
    private JCheckBox linebreakCaseThenCheckbox;
    private JCheckBox linebreakCaseWhenCheckbox;
    private JCheckBox linebreakConditionBracketCheckbox;
    /**
     * Parent of the JOIN and ON sub-checkboxes. Those two are hidden, so only their stored values
     * and enablement follow this box.
     */
    private JCheckBox linebreakJoinCheckbox;
    private JCheckBox linebreakJoinJoinCheckbox;
    private JCheckBox linebreakJoinOnCheckbox;
    private JCheckBox linebreakKeywordCheckbox;
    private JPanel linebreakOptionPanel;
    /**
     * Preset selector filled from ConfigProFormat.BreakSchemaType.values(). The handlers recognise
     * its entries only by their toString text, so renaming an enum constant's text changes which
     * branch runs.
     */
    private JComboBox linebreakSchemaChoice;
    private JCheckBox linebreakSelectBracketCheckbox;
    private JLabel linebreakjLabel;
    /**
     * Commas-per-line choice offering the Integer values 1 to 4. commit casts the selection back
     * to Integer.
     */
    private JComboBox numCommaschoice;
    /**
     * Hidden at construction, so its action handler runs only if something makes the button
     * visible or fires it.
     */
    private JRadioButton mediumlSQLjRadioButton;
    /**
     * jPanel5 to jPanel8 are empty bordered panels that draw frames behind groups of controls.
     * They hold no children.
     */
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    /**
     * Hidden checkbox whose value is still loaded and saved along with the visible options.
     */
    private JCheckBox emptyLinecheckbox;

    /**
     * Sets the help topic and builds the controls. A failure in jbInit does not propagate: it is
     * logged at WARNING, using the first stack frame as the message, and the page may be left
     * partly built.
     */
    public LineBreaksPanel() {
		 super();
		 setHelpID("f1_idedidesetproformat_html");
		 try {
			 jbInit();
		 } catch (Exception e) {
			 Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		 }
	 }
	    
	 /**
	  * Every control's foreground comes from ConfigPanelData, so all labels, boxes and fields on
	  * this page share one colour.
	  */
	 public Color getColor() {
       return ConfigPanelData.getColor();
    }
    
    /**
     * Returns null, so this page supplies no line colour to its host.
     */
    public Color getLineColor() {
       return null;
    }

    // load data
    private void load(ConfigProFormat format ) {
    	linebreakKeywordCheckbox.setSelected(format.isBreakKeyword());
    	linebreakCaseCheckbox.setSelected(format.isBreakCase());
    	
    	emptyLinecheckbox.setSelected(format.isEmptyLine());
    	
      // The schema is applied before the individual checkboxes on purpose. setSelectedItem can
      // fire the schema item handler, whose presets would otherwise overwrite stored values; for
      // example, "large SQL" selects After Comma. The assignments that follow restore every stored
      // selection.
      linebreakSchemaChoice.setSelectedItem(format.getBreakSchema());
    
    	// The stored comma count must equal one of the Integer items 1 to 4 to be shown. In a
    	// non-editable combo box, a value outside the list leaves the current selection unchanged.
    	numCommaschoice.setSelectedItem(format.getNumCommas());
    	
    	linebreakBeforeCommaCheckbox.setSelected(format.isBreakBeforeComma());
    	
    	linebreakAfterCommaCheckbox.setSelected(format.isBreakAfterComma());
    	
    	linebreakBeforeANDCheckbox.setSelected(format.isBreakBeforeAnd());
    	
    	linebreakAfterANDCheckbox.setSelected(format.isBreakAfterAnd());
    	
    	linebreakSelectBracketCheckbox.setSelected(format.isLinebreakSelectBracketCheckboxOpt());
    	
    	linebreakConditionBracketCheckbox.setSelected(format.isBreakConditionBracket());
    	
    	lineWidthTextField.setValue(format.getLineWidthTextFieldOpt());
    	
    	linebreakKeywordCheckbox.setSelected(format.isBreakKeyword());
    	
    	linebreakCaseCheckbox.setSelected(format.isBreakCase());
    	
    	smallSQLTextField.setValue(format.getSmallSQLTextFieldOpt());
    	
    	linebreakBeforeLineComment.setSelected(format.isBreakBeforeLineComment());
    	
    	linebreakCaseThenCheckbox.setSelected(format.isBreakCaseThen());
    	
    	linebreakCaseElseCheckbox.setSelected(format.isBreakCaseElse());
    	
    	linebreakCaseWhenCheckbox.setSelected(format.isBreakCaseWhen());
    	
    	linebreakCaseAndOrCheckbox.setSelected(format.isBreakCaseAndOr());
    	
    	linebreakBeforeConcatCheckbox.setSelected(format.isBreakBeforeConcat());
    	
    	linebreakAfterConcatCheckbox.setSelected(format.isBreakAfterConcat());
    	
    	linebreakJoinCheckbox.setSelected(format.isBreakJoin());
    	
    	linebreakJoinJoinCheckbox.setSelected(format.isBreakJoinJoin());
    	
    	linebreakJoinOnCheckbox.setSelected(format.isBreakJoinOn());
    	
    	// Enablement is derived from the combo's current item text rather than the stored enum, so
    	// it reflects whatever entry setSelectedItem actually selected. Any entry other than
    	// "1-line SQL" takes this enabling branch.
    	if (! linebreakSchemaChoice.getSelectedItem().toString().equals("1-line SQL")){
    		linebreakAfterCommaCheckbox.setEnabled(true);
    		linebreakBeforeCommaCheckbox.setEnabled(true);
    		linebreakConditionBracketCheckbox.setEnabled(true);
    		linebreakSelectBracketCheckbox.setEnabled(true);
    		linebreakAfterANDCheckbox.setEnabled(true);
    		linebreakAfterConcatCheckbox.setEnabled(true);
    		linebreakBeforeANDCheckbox.setEnabled(true);
    		linebreakBeforeConcatCheckbox.setEnabled(true);
    		linebreakKeywordCheckbox.setEnabled(true);
    		linebreakCaseCheckbox.setEnabled(true);
    		    			
    		// CASE sub-boxes are enabled only when the parent is selected. When the parent is not
    		// selected, this branch leaves them in whatever enabled state they already had.
    		if (linebreakCaseCheckbox.isSelected()) {
    			linebreakCaseThenCheckbox.setEnabled(true);
    			linebreakCaseWhenCheckbox.setEnabled(true);
    			linebreakCaseAndOrCheckbox.setEnabled(true);
    			linebreakCaseElseCheckbox.setEnabled(true);
    		}
    		
    		linebreakJoinCheckbox.setEnabled(true);
    		
    		// Same rule for the two JOIN sub-boxes: they are enabled only when JOIN is selected,
    		// and otherwise keep their current enabled state.
    		if (linebreakJoinCheckbox.isSelected()) {
    			linebreakJoinOnCheckbox.setEnabled(true);
    			linebreakJoinJoinCheckbox.setEnabled(true);
    		}
    	}
    	else {
			// "1-line SQL" disables all 17 line-break checkboxes, including the CASE and JOIN
			// sub-boxes. Their selections are kept, and commit still writes them. The line-comment
			// and empty-line boxes are not part of this set.
			linebreakAfterCommaCheckbox.setEnabled(false);
    		linebreakBeforeCommaCheckbox.setEnabled(false);
    		linebreakConditionBracketCheckbox.setEnabled(false);
    		linebreakSelectBracketCheckbox.setEnabled(false);
    		linebreakAfterANDCheckbox.setEnabled(false);
    		linebreakAfterConcatCheckbox.setEnabled(false);
    		linebreakBeforeANDCheckbox.setEnabled(false);
    		linebreakBeforeConcatCheckbox.setEnabled(false);
    		linebreakKeywordCheckbox.setEnabled(false);
    		linebreakCaseCheckbox.setEnabled(false);
    		linebreakCaseThenCheckbox.setEnabled(false);
    		linebreakCaseWhenCheckbox.setEnabled(false);
    		linebreakCaseAndOrCheckbox.setEnabled(false);
    		linebreakCaseElseCheckbox.setEnabled(false);
    		linebreakJoinCheckbox.setEnabled(false);
    		linebreakJoinOnCheckbox.setEnabled(false);
    		linebreakJoinJoinCheckbox.setEnabled(false);		
    	}
 	}
    

    // save data
   private void commit(ConfigProFormat format ) {
    	format.setBreakKeyword(linebreakKeywordCheckbox.isSelected());
    	format.setBreakCase(linebreakCaseCheckbox.isSelected());
     format.setEmptyLine(emptyLinecheckbox.isSelected());
     format.setBreakSchema((ConfigProFormat.BreakSchemaType) linebreakSchemaChoice.getSelectedItem());
    	format.setNumCommas((Integer) numCommaschoice.getSelectedItem());
    	format.setLineWidthTextFieldOpt(lineWidthTextField.getValue());
    	format.setSmallSQLTextFieldOpt(smallSQLTextField.getValue());
    	format.setBreakBeforeComma(linebreakBeforeCommaCheckbox.isSelected());
    	format.setBreakAfterComma(linebreakAfterCommaCheckbox.isSelected());
    	format.setBreakBeforeAnd(linebreakBeforeANDCheckbox.isSelected());
    	format.setBreakAfterAnd(linebreakAfterANDCheckbox.isSelected());
    	format.setLinebreakSelectBracketCheckboxOpt(linebreakSelectBracketCheckbox.isSelected());
    	format.setBreakConditionBracket(linebreakConditionBracketCheckbox.isSelected());
    	format.setBreakBeforeLineComment(linebreakBeforeLineComment.isSelected());
    	format.setBreakCaseThen(linebreakCaseThenCheckbox.isSelected());
    	format.setBreakCaseElse(linebreakCaseElseCheckbox.isSelected());
    	format.setBreakCaseWhen(linebreakCaseWhenCheckbox.isSelected());
    	format.setBreakCaseAndOr(linebreakCaseAndOrCheckbox.isSelected());
    	format.setBreakBeforeConcat(linebreakBeforeConcatCheckbox.isSelected());
    	format.setBreakAfterConcat(linebreakAfterConcatCheckbox.isSelected());
    	format.setBreakJoin(linebreakJoinCheckbox.isSelected());
    	format.setBreakJoinJoin(linebreakJoinJoinCheckbox.isSelected());
    	format.setBreakJoinOn(linebreakJoinOnCheckbox.isSelected());
    }
   
   /**
    * Moves the schema combo to index 2, the third entry in BreakSchemaType.values() order. If that
    * differs from the current selection, Swing fires item events and
    * linebreakSchemaChoiceItemStateChanged reapplies the rules for that entry. If it is already
    * selected, nothing else runs. Example: with index 0 selected, a click on After Comma calls
    * this method, the selection changes to index 2, and the handler takes the branch whose text
    * matches that entry.
    */
   private void updateSchemaAndFormat() {
      linebreakSchemaChoice.setSelectedIndex(2);
   }
 
   /**
    * Runs when the user toggles the CASE checkbox. The schema is switched first, so whatever
    * enablement the schema handler applies is followed by this method's own rule. As a result, the
    * four CASE sub-boxes end up enabled exactly when the CASE box is selected at that moment.
    */
   private void linebreakCaseCheckboxActionPerformed(ActionEvent event) {
      linebreakSchemaChoice.setSelectedIndex(2);
      // isSelected is read after the schema change, which may itself have altered the selection;
      // the "large SQL" branch, for instance, selects CASE.
      if (linebreakCaseCheckbox.isSelected()){
    	linebreakCaseThenCheckbox.setEnabled(true);
        linebreakCaseWhenCheckbox.setEnabled(true);
        linebreakCaseElseCheckbox.setEnabled(true);
        linebreakCaseAndOrCheckbox.setEnabled(true);
      }
      else{
        linebreakCaseThenCheckbox.setEnabled(false);
        linebreakCaseWhenCheckbox.setEnabled(false);
        linebreakCaseElseCheckbox.setEnabled(false);
        linebreakCaseAndOrCheckbox.setEnabled(false);
      }  		 
   }

   /**
    * Applies the preset for the selected entry by matching its text in four independent if blocks.
    * An entry whose text matches none of them leaves every checkbox untouched. The event's state
    * change is not inspected, so when the selection moves, Swing delivers a deselect event and a
    * select event and the body runs twice. Both runs read the current selection, so the second
    * repeats the first.
    */
   private void linebreakSchemaChoiceItemStateChanged(ItemEvent event) {
	   // "large SQL" enables the eleven top-level checkboxes, JOIN included, and selects a fixed
	   // set: After Comma, Before AND/OR, Before "||", CASE with all four sub-boxes, and JOIN with
	   // both sub-boxes. It clears Before Comma, both bracket boxes, After AND/OR, After "||" and
	   // the keyword box.
	   if ((linebreakSchemaChoice.getSelectedItem().toString().equals("large SQL"))){
			   // enable for all
			   linebreakAfterCommaCheckbox.setEnabled(true);
	    	    linebreakBeforeCommaCheckbox.setEnabled(true);
	    	    linebreakConditionBracketCheckbox.setEnabled(true);
	    	    linebreakSelectBracketCheckbox.setEnabled(true);
	    	    linebreakAfterANDCheckbox.setEnabled(true);
	    	    linebreakAfterConcatCheckbox.setEnabled(true);
	    	    linebreakBeforeANDCheckbox.setEnabled(true);
	    	    linebreakBeforeConcatCheckbox.setEnabled(true);
	    	    linebreakKeywordCheckbox.setEnabled(true);
	    	    linebreakCaseCheckbox.setEnabled(true);
	    		linebreakJoinCheckbox.setEnabled(true);
	    		// set checkboxes
	    		linebreakAfterCommaCheckbox.setSelected(true);
	    	    linebreakBeforeCommaCheckbox.setSelected(false);
	    	    linebreakSelectBracketCheckbox.setSelected(false);
	    	    linebreakConditionBracketCheckbox.setSelected(false);
	    	    linebreakSelectBracketCheckbox.setSelected(false);
	    	    linebreakAfterANDCheckbox.setSelected(false);
	    	    linebreakAfterConcatCheckbox.setSelected(false);
	    	    linebreakBeforeANDCheckbox.setSelected(true);
	    	    linebreakBeforeConcatCheckbox.setSelected(true);
	    	    linebreakKeywordCheckbox.setSelected(false);
	    	    linebreakCaseCheckbox.setSelected(true);
	    	    
	    	    linebreakCaseThenCheckbox.setSelected(true);
			    linebreakCaseWhenCheckbox.setSelected(true);
			    linebreakCaseAndOrCheckbox.setSelected(true);
			    linebreakCaseElseCheckbox.setSelected(true);	
	      		// CASE was selected just above, so this check passes and the four sub-boxes become
	      		// enabled. The same holds for the JOIN check below.
	      		if (linebreakCaseCheckbox.isSelected()) {
			      linebreakCaseThenCheckbox.setEnabled(true);
			      linebreakCaseWhenCheckbox.setEnabled(true);
			      linebreakCaseAndOrCheckbox.setEnabled(true);
			      linebreakCaseElseCheckbox.setEnabled(true);
	      		}
		    	    
	    	    
	    	    linebreakJoinCheckbox.setSelected(true);
	    	    linebreakJoinJoinCheckbox.setSelected(true);
			    linebreakJoinOnCheckbox.setSelected(true);
			    if (linebreakJoinCheckbox.isSelected()){
				  linebreakJoinJoinCheckbox.setEnabled(true);
			      linebreakJoinOnCheckbox.setEnabled(true);
				}   
		}
		// "small SQL" first enables the top-level boxes, then clears every line-break checkbox.
		// Sub-box enablement is decided from the parent's selection before the clearing, so
		// sub-boxes can stay enabled while CASE or JOIN ends up unselected.
		if (linebreakSchemaChoice.getSelectedItem().toString().equals("small SQL")){
			// enable
			linebreakAfterCommaCheckbox.setEnabled(true);
  		    linebreakBeforeCommaCheckbox.setEnabled(true);
  		    linebreakConditionBracketCheckbox.setEnabled(true);
  		    linebreakSelectBracketCheckbox.setEnabled(true);
  		    linebreakAfterANDCheckbox.setEnabled(true);
  		    linebreakAfterConcatCheckbox.setEnabled(true);
  		    linebreakBeforeANDCheckbox.setEnabled(true);
  		    linebreakBeforeConcatCheckbox.setEnabled(true);
  		    linebreakKeywordCheckbox.setEnabled(true);
  		    linebreakCaseCheckbox.setEnabled(true);
  		   // Only THEN and ELSE are enabled in this block; WHEN and AND/OR keep their prior
  		   // enabled state.
  		   if (linebreakCaseCheckbox.isSelected()) {
			 linebreakCaseThenCheckbox.setEnabled(true);
  			linebreakCaseElseCheckbox.setEnabled(true);
  			linebreakCaseElseCheckbox.setEnabled(true);
  		      }
  		    linebreakJoinCheckbox.setEnabled(true);
  		   if (linebreakJoinCheckbox.isSelected()) {
			 linebreakJoinJoinCheckbox.setEnabled(true);
  			linebreakJoinOnCheckbox.setEnabled(true);
  		      }
		    //set to false
		     linebreakAfterCommaCheckbox.setSelected(false);
   		    linebreakBeforeCommaCheckbox.setSelected(false);
   		    linebreakSelectBracketCheckbox.setSelected(false);
   		    linebreakConditionBracketCheckbox.setSelected(false);
   		    linebreakAfterANDCheckbox.setSelected(false);
   		    linebreakAfterConcatCheckbox.setSelected(false);
   		    linebreakBeforeANDCheckbox.setSelected(false);
   		    linebreakBeforeConcatCheckbox.setSelected(false);
   		    linebreakKeywordCheckbox.setSelected(false);
   		    linebreakCaseCheckbox.setSelected(false);
   		    linebreakCaseThenCheckbox.setSelected(false);
   			linebreakCaseWhenCheckbox.setSelected(false);
   			linebreakCaseAndOrCheckbox.setSelected(false);
   			linebreakCaseElseCheckbox.setSelected(false);
   		    linebreakJoinCheckbox.setSelected(false);
   		    linebreakJoinJoinCheckbox.setSelected(false);
   			linebreakJoinOnCheckbox.setSelected(false);
		}

		// "customized SQL" keeps every selection. It re-enables the top-level boxes, and enables
		// the sub-boxes only where their parent is currently selected, so hand-tuned settings
		// survive switching to this entry.
		if (linebreakSchemaChoice.getSelectedItem().toString().equals("customized SQL")){
			 //let the setting be
			linebreakAfterCommaCheckbox.setEnabled(true);
  		    linebreakBeforeCommaCheckbox.setEnabled(true);
  		    linebreakConditionBracketCheckbox.setEnabled(true);
  		    linebreakSelectBracketCheckbox.setEnabled(true);
  		    linebreakAfterANDCheckbox.setEnabled(true);
  		    linebreakAfterConcatCheckbox.setEnabled(true);
  		    linebreakBeforeANDCheckbox.setEnabled(true);
  		    linebreakBeforeConcatCheckbox.setEnabled(true);
  		    linebreakKeywordCheckbox.setEnabled(true);
  		    linebreakCaseCheckbox.setEnabled(true);
  		   if (linebreakCaseCheckbox.isSelected()) {
			  linebreakCaseThenCheckbox.setEnabled(true);
			   linebreakCaseWhenCheckbox.setEnabled(true);
			   linebreakCaseAndOrCheckbox.setEnabled(true);
			   linebreakCaseElseCheckbox.setEnabled(true);
  		      }
  		    linebreakJoinCheckbox.setEnabled(true);
  		   if (linebreakJoinCheckbox.isSelected()) {
			 linebreakJoinJoinCheckbox.setEnabled(true);
  			linebreakJoinOnCheckbox.setEnabled(true);
  		      }
		}

		// "1-line SQL" disables the top-level boxes and the CASE sub-boxes. The three JOIN boxes
		// are cleared rather than disabled, so their enabled state is left as it was.
		if (linebreakSchemaChoice.getSelectedItem().toString().equals("1-line SQL")){
			//disable  
			linebreakAfterCommaCheckbox.setEnabled(false);
    		linebreakBeforeCommaCheckbox.setEnabled(false);
    		linebreakConditionBracketCheckbox.setEnabled(false);
    		linebreakSelectBracketCheckbox.setEnabled(false);
    		linebreakAfterANDCheckbox.setEnabled(false);
    		linebreakAfterConcatCheckbox.setEnabled(false);
    		linebreakBeforeANDCheckbox.setEnabled(false);
    		linebreakBeforeConcatCheckbox.setEnabled(false);
    		linebreakKeywordCheckbox.setEnabled(false);
    		linebreakCaseCheckbox.setEnabled(false);
    		linebreakCaseThenCheckbox.setEnabled(false);
    		linebreakCaseWhenCheckbox.setEnabled(false);
    		linebreakCaseAndOrCheckbox.setEnabled(false);
    		linebreakCaseElseCheckbox.setEnabled(false);
    		linebreakJoinCheckbox.setSelected(false);
    		linebreakJoinJoinCheckbox.setSelected(false);
 			linebreakJoinOnCheckbox.setSelected(false);
    		
		}
   }

   /**
    * Applies a fixed preset to the ten top-level checkboxes other than JOIN and disables them so
    * they cannot be edited. After Comma, Before AND/OR and Before "||" end up selected, and CASE
    * and the rest are cleared. The CASE sub-boxes and the JOIN boxes are not touched. The button
    * that triggers this is hidden at construction.
    */
   private void mediumlSQLjRadioButtonActionPerformed(ActionEvent event) {
    	// medium SQL
	  linebreakAfterCommaCheckbox.setEnabled(false);
	  linebreakBeforeCommaCheckbox.setEnabled(false);
	  linebreakConditionBracketCheckbox.setEnabled(false);
	  linebreakSelectBracketCheckbox.setEnabled(false);
	  linebreakAfterANDCheckbox.setEnabled(false);
	  linebreakAfterConcatCheckbox.setEnabled(false);
	  linebreakBeforeANDCheckbox.setEnabled(false);
	  linebreakBeforeConcatCheckbox.setEnabled(false);
	  linebreakKeywordCheckbox.setEnabled(false);
	  linebreakCaseCheckbox.setEnabled(false);
	  linebreakAfterCommaCheckbox.setSelected(true);
	  linebreakBeforeCommaCheckbox.setSelected(false);
	  linebreakSelectBracketCheckbox.setSelected(false);
	  linebreakConditionBracketCheckbox.setSelected(false);
	  linebreakSelectBracketCheckbox.setSelected(false);
	  linebreakAfterANDCheckbox.setSelected(false);
	  linebreakAfterConcatCheckbox.setSelected(false);
	  linebreakBeforeANDCheckbox.setSelected(true);
	  linebreakBeforeConcatCheckbox.setSelected(true);
	  linebreakKeywordCheckbox.setSelected(false);
	  linebreakCaseCheckbox.setSelected(false);
    }

	// build interface
    private void jbInit() throws Exception {

        // Local listener that funnels both action and item events into updateSchemaAndFormat. One
        // shared instance is registered as the ActionListener of most checkboxes, so a user click
        // on any of them moves the schema to index 2. ActionEvents come from user interaction or
        // doClick, not from setSelected, which keeps load and the preset handlers from
        // re-triggering it.
        class SchemaUpdateListener implements ActionListener, ItemListener {
	         public void itemStateChanged(ItemEvent e)	{ updateSchemaAndFormat(); }
            public void actionPerformed(ActionEvent e)	{ updateSchemaAndFormat(); 	}
        }
        
        SchemaUpdateListener schemaUpdateListener = new SchemaUpdateListener();        

        // create
        emptyLinecheckbox = new JCheckBox();
        jPanel5 = new JPanel();
        jPanel6 = new JPanel();
        jPanel8 = new JPanel();
        jPanel7 = new JPanel();
        linebreakOptionPanel = new JPanel();
        linebreakConditionBracketCheckbox = new JCheckBox();
        linebreakAfterANDCheckbox = new JCheckBox();
        linebreakAfterCommaCheckbox = new JCheckBox();
        linebreakKeywordCheckbox = new JCheckBox();
        linebreakSelectBracketCheckbox = new JCheckBox();
        linebreakBeforeCommaCheckbox = new JCheckBox();
        linebreakCaseCheckbox = new JCheckBox();
        linebreakSchemaChoice = new JComboBox<ConfigProFormat.BreakSchemaType>();
        linebreakBeforeANDCheckbox = new JCheckBox();
        linebreakjLabel = new JLabel();
        lineWidthTextField = new WholeNumberField(4);
        lineWidthLabel = new JLabel();
        smallSQLLabel = new JLabel();
        smallSQLTextField = new WholeNumberField(3);
        mediumlSQLjRadioButton = new JRadioButton();
        emptyLinecheckbox = new JCheckBox();
        smallSQLLabel1 = new JLabel();
        smallSQLLabel2 = new JLabel();
        linebreakBeforeLineComment = new JCheckBox();
        linebreakCaseThenCheckbox = new JCheckBox();
        linebreakCaseElseCheckbox = new JCheckBox();
        linebreakCaseWhenCheckbox = new JCheckBox();
        linebreakCaseAndOrCheckbox = new JCheckBox();
        linebreakBeforeConcatCheckbox = new JCheckBox();
        linebreakAfterConcatCheckbox = new JCheckBox();
        linebreakJoinCheckbox = new JCheckBox();
        linebreakJoinJoinCheckbox = new JCheckBox();
        linebreakJoinOnCheckbox = new JCheckBox();
        numCommaschoice = new JComboBox<Integer>();
        lineWidthLabel1 = new JLabel();
        
        // Null layout: each control is positioned only by its own setBounds call. Moving a control
        // means editing its coordinates and possibly those of the bordered frame around it.
        linebreakOptionPanel.setLayout(null);
        
        // create items
        linebreakConditionBracketCheckbox.setForeground(getColor());
        linebreakConditionBracketCheckbox.setText("For brackets in AND, OR, WHEN, ...");
        linebreakConditionBracketCheckbox.setAlignmentY(0.0F);
        linebreakConditionBracketCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakConditionBracketCheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(linebreakConditionBracketCheckbox);
        linebreakConditionBracketCheckbox.setBounds(20, 170, 230, 21);

        linebreakAfterANDCheckbox.setForeground(getColor());
        linebreakAfterANDCheckbox.setText("After AND/OR");
        linebreakAfterANDCheckbox.setAlignmentY(0.0F);
        linebreakAfterANDCheckbox.setMargin(new Insets(0, 0, 0, 0));
        // After AND/OR reacts to mouse clicks instead of the shared action listener. Toggling it
        // from the keyboard, for example with the space bar, therefore does not move the schema to
        // index 2.
        linebreakAfterANDCheckbox.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
               updateSchemaAndFormat();
            }
         } );
        linebreakOptionPanel.add(linebreakAfterANDCheckbox);
        linebreakAfterANDCheckbox.setBounds(160, 90, 120, 21);

        linebreakAfterCommaCheckbox.setForeground(getColor());
        // Default selection shown before load; onEntry overwrites it with the stored value.
        linebreakAfterCommaCheckbox.setSelected(true);
        linebreakAfterCommaCheckbox.setText("After Comma");
        linebreakAfterCommaCheckbox.setAlignmentY(0.0F);
        linebreakAfterCommaCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakAfterCommaCheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(linebreakAfterCommaCheckbox);
        linebreakAfterCommaCheckbox.setBounds(20, 90, 130, 20);

        linebreakKeywordCheckbox.setForeground(getColor());
        linebreakKeywordCheckbox.setText("After SELECT, FROM, WHERE, ...");
        linebreakKeywordCheckbox.setAlignmentY(0.0F);
        linebreakKeywordCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakKeywordCheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(linebreakKeywordCheckbox);
        linebreakKeywordCheckbox.setBounds(20, 50, 230, 21);

        linebreakSelectBracketCheckbox.setForeground(getColor());
        linebreakSelectBracketCheckbox.setText("For subselect brackets");
        linebreakSelectBracketCheckbox.setMargin(new Insets(0, 0, 0, 0));
        // The subselect-bracket box has no schema listener, so clicking it leaves the schema
        // selection as it is.
        linebreakSelectBracketCheckbox.setVisible(true);
        linebreakOptionPanel.add(linebreakSelectBracketCheckbox);
        linebreakSelectBracketCheckbox.setBounds(260, 170, 160, 21);

        linebreakBeforeCommaCheckbox.setForeground(getColor());
        linebreakBeforeCommaCheckbox.setText("Before Comma");
        linebreakBeforeCommaCheckbox.setAlignmentY(0.0F);
        linebreakBeforeCommaCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakBeforeCommaCheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(linebreakBeforeCommaCheckbox);
        linebreakBeforeCommaCheckbox.setBounds(20, 70, 130, 21);
       
        linebreakCaseCheckbox.setForeground(getColor());
        linebreakCaseCheckbox.setSelected(true);
        linebreakCaseCheckbox.setText("For CASE Keywords");
        linebreakCaseCheckbox.setAlignmentY(0.0F);
        linebreakCaseCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakCaseCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                linebreakCaseCheckboxActionPerformed(evt);
            }
         } );
        linebreakOptionPanel.add(linebreakCaseCheckbox);
        linebreakCaseCheckbox.setBounds(20, 230, 180, 21);

        linebreakSchemaChoice.setModel(new DefaultComboBoxModel<ConfigProFormat.BreakSchemaType>(ConfigProFormat.BreakSchemaType.values()));
        // Index 0 is selected before the item listener is attached, so no preset runs during
        // construction.
        linebreakSchemaChoice.setSelectedIndex(0);
        linebreakSchemaChoice.setForeground(getColor());
        linebreakSchemaChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
               linebreakSchemaChoiceItemStateChanged(evt);
            }
         } );
        linebreakOptionPanel.add(linebreakSchemaChoice);
        linebreakSchemaChoice.setBounds(250, 10, 162, 24);

        linebreakBeforeANDCheckbox.setForeground(getColor());
        linebreakBeforeANDCheckbox.setSelected(true);
        linebreakBeforeANDCheckbox.setText("Before  AND/OR");
        linebreakBeforeANDCheckbox.setAlignmentY(0.0F);
        linebreakBeforeANDCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakBeforeANDCheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(linebreakBeforeANDCheckbox);
        linebreakBeforeANDCheckbox.setBounds(160, 70, 120, 21);

        linebreakjLabel.setForeground(getColor());
        linebreakjLabel.setText("Linebreaks");
        linebreakjLabel.setVerticalAlignment(JLabel.BOTTOM); 
        linebreakOptionPanel.add(linebreakjLabel);
        linebreakjLabel.setBounds(31, 10, 120, 16);

        lineWidthTextField.setForeground(getColor());
        lineWidthTextField.setHorizontalAlignment(WholeNumberField.CENTER);
        // Default width shown before load replaces it.
        lineWidthTextField.setValue(999);
        linebreakOptionPanel.add(lineWidthTextField);
        lineWidthTextField.setBounds(230, 290, 36, 18);

        lineWidthLabel.setForeground(getColor());
        lineWidthLabel.setText("Max Line Width:");
        linebreakOptionPanel.add(lineWidthLabel);
        lineWidthLabel.setBounds(20, 290, 91, 16);

        smallSQLLabel.setForeground(getColor());
        smallSQLLabel.setText("No linebreak for small SQL < ");
        linebreakOptionPanel.add(smallSQLLabel);
        smallSQLLabel.setBounds(20, 310, 200, 16);

        smallSQLTextField.setForeground(getColor());
        smallSQLTextField.setHorizontalAlignment(WholeNumberField.CENTER);
        // The threshold default is set as text rather than through setValue; load later sets it
        // with setValue.
        smallSQLTextField.setText("80");
        linebreakOptionPanel.add(smallSQLTextField);
        smallSQLTextField.setBounds(230, 310, 36, 18);

        mediumlSQLjRadioButton.setForeground(getColor());
        mediumlSQLjRadioButton.setText("medium SQL");
        mediumlSQLjRadioButton.setMargin(new Insets(0, 0, 0, 0));
        // Hidden, so the medium preset handler is not reachable through a visible control.
        mediumlSQLjRadioButton.setVisible(false);
        mediumlSQLjRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mediumlSQLjRadioButtonActionPerformed(evt);
            }
         } );
        linebreakOptionPanel.add(mediumlSQLjRadioButton);
        mediumlSQLjRadioButton.setBounds(20, 510, 93, 21);

        smallSQLLabel1.setForeground(getColor());
        smallSQLLabel1.setText("characters");
        linebreakOptionPanel.add(smallSQLLabel1);
        smallSQLLabel1.setBounds(280, 290, 60, 16);

        smallSQLLabel2.setForeground(getColor());
        smallSQLLabel2.setText("characters");
        linebreakOptionPanel.add(smallSQLLabel2);
        smallSQLLabel2.setBounds(280, 310, 60, 16);
        
        linebreakBeforeLineComment.setForeground(getColor());
        linebreakBeforeLineComment.setText("Force Linebreak before line comments");
        // No schema listener: toggling the line-comment option never changes the schema, and none
        // of the schema branches alter it.
        linebreakBeforeLineComment.setToolTipText("Forces a linebreak before line comments");
        linebreakBeforeLineComment.setMargin(new Insets(0, 0, 0, 0));
        linebreakOptionPanel.add(linebreakBeforeLineComment);
        linebreakBeforeLineComment.setBounds(20, 330, 300, 21);

        linebreakCaseThenCheckbox.setForeground(getColor());
        linebreakCaseThenCheckbox.setSelected(true);
        linebreakCaseThenCheckbox.setText("THEN");
        linebreakCaseThenCheckbox.setAlignmentY(0.0F);
        linebreakCaseThenCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakCaseThenCheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(linebreakCaseThenCheckbox);
        linebreakCaseThenCheckbox.setBounds(120, 250, 54, 21);

        linebreakCaseElseCheckbox.setForeground(getColor());
        linebreakCaseElseCheckbox.setSelected(true);
        linebreakCaseElseCheckbox.setText("ELSE");
        linebreakCaseElseCheckbox.setAlignmentY(0.0F);
        linebreakCaseElseCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakCaseElseCheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(linebreakCaseElseCheckbox);
        linebreakCaseElseCheckbox.setBounds(190, 250, 54, 21);

        linebreakCaseWhenCheckbox.setForeground(getColor());
        linebreakCaseWhenCheckbox.setSelected(true);
        linebreakCaseWhenCheckbox.setText("WHEN");
        linebreakCaseWhenCheckbox.setAlignmentY(0.0F);
        linebreakCaseWhenCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakCaseWhenCheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(linebreakCaseWhenCheckbox);
        linebreakCaseWhenCheckbox.setBounds(40, 250, 56, 21);

        linebreakCaseAndOrCheckbox.setForeground(getColor());
        linebreakCaseAndOrCheckbox.setSelected(true);
        linebreakCaseAndOrCheckbox.setText("AND/OR");
        linebreakCaseAndOrCheckbox.setAlignmentY(0.0F);
        linebreakCaseAndOrCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakCaseAndOrCheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(linebreakCaseAndOrCheckbox);
        linebreakCaseAndOrCheckbox.setBounds(260, 250, 72, 21);

        linebreakBeforeConcatCheckbox.setForeground(getColor());
        linebreakBeforeConcatCheckbox.setSelected(true);
        linebreakBeforeConcatCheckbox.setText("Before  \"||\"");
        linebreakBeforeConcatCheckbox.setAlignmentY(0.0F);
        linebreakBeforeConcatCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakBeforeConcatCheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(linebreakBeforeConcatCheckbox);
        linebreakBeforeConcatCheckbox.setBounds(290, 70, 100, 21);

        linebreakAfterConcatCheckbox.setForeground(getColor());
        linebreakAfterConcatCheckbox.setText("After  \"||\" ");
        linebreakAfterConcatCheckbox.setAlignmentY(0.0F);
        linebreakAfterConcatCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakAfterConcatCheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(linebreakAfterConcatCheckbox);
        linebreakAfterConcatCheckbox.setBounds(290, 90, 100, 21);

        linebreakJoinCheckbox.setForeground(getColor());
        linebreakJoinCheckbox.setSelected(true);
        linebreakJoinCheckbox.setText("For JOIN Statements");
        linebreakJoinCheckbox.setAlignmentY(0.0F);
        linebreakJoinCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakJoinCheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(linebreakJoinCheckbox);
        linebreakJoinCheckbox.setBounds(20, 210, 170, 21);

        // The JOIN sub-boxes are hidden, but the handlers still enable, select or clear them, and
        // their values are saved by commit.
        linebreakJoinJoinCheckbox.setVisible(false);
        linebreakJoinJoinCheckbox.setForeground(getColor());
        linebreakJoinJoinCheckbox.setSelected(true);
        linebreakJoinJoinCheckbox.setText("Before JOIN");
        linebreakJoinJoinCheckbox.setAlignmentY(0.0F);
        linebreakJoinJoinCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakJoinJoinCheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(linebreakJoinJoinCheckbox);
        linebreakJoinJoinCheckbox.setBounds(100, 470, 100, 21);

        linebreakJoinOnCheckbox.setVisible(false);
        linebreakJoinOnCheckbox.setForeground(getColor());
        linebreakJoinOnCheckbox.setSelected(true);
        linebreakJoinOnCheckbox.setText("Before ON");
        linebreakJoinOnCheckbox.setAlignmentY(0.0F);
        linebreakJoinOnCheckbox.setMargin(new Insets(0, 0, 0, 0));
        linebreakJoinOnCheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(linebreakJoinOnCheckbox);
        linebreakJoinOnCheckbox.setBounds(130, 490, 120, 21);

        // Four Integer items; setMaximumRowCount(10) exceeds that count, so the popup lists all
        // four without scrolling.
        numCommaschoice.setModel(new DefaultComboBoxModel<Integer>(new Integer[] { 1, 2, 3, 4 }));
        numCommaschoice.setSelectedIndex(0);
        numCommaschoice.setForeground(getColor());
        numCommaschoice.setMaximumRowCount(10);
        linebreakOptionPanel.add(numCommaschoice);
        numCommaschoice.setBounds(20, 120, 40, 20);

        lineWidthLabel1.setForeground(getColor());
        lineWidthLabel1.setText("Number of Commas per Line");
        linebreakOptionPanel.add(lineWidthLabel1);
        lineWidthLabel1.setBounds(70, 120, 210, 16);

        // The bordered frames are added after the controls. Swing paints components added earlier
        // on top, so these frames stay behind the checkboxes that overlap their bounds. For
        // example, jPanel8 at y 40 to 160 frames the rows at y 50 to 120.
        jPanel5.setBorder(BorderFactory.createTitledBorder(""));
        linebreakOptionPanel.add(jPanel5);
        // jPanel5 spans y 200 to 280 and encloses JOIN at 210, CASE at 230 and the CASE sub-boxes
        // at 250.
        jPanel5.setBounds(10, 200, 420, 80);

        jPanel6.setBorder(BorderFactory.createTitledBorder(""));
        linebreakOptionPanel.add(jPanel6);
        // jPanel6 spans y 280 to 360 and frames the width, small-SQL and line-comment rows at y
        // 290, 310 and 330.
        jPanel6.setBounds(10, 280, 420, 80);

        jPanel8.setBorder(BorderFactory.createTitledBorder(""));
        linebreakOptionPanel.add(jPanel8);
        jPanel8.setBounds(10, 40, 420, 120);

        jPanel7.setBorder(BorderFactory.createTitledBorder(""));
        linebreakOptionPanel.add(jPanel7);
        // jPanel7 spans y 160 to 200 and frames the bracket row at y 170.
        jPanel7.setBounds(10, 160, 420, 40);
        
        emptyLinecheckbox.setForeground(getColor());
        emptyLinecheckbox.setSelected(true);
        emptyLinecheckbox.setText("Do not insert empty Lines for \"UNION\", ...");
        emptyLinecheckbox.setMargin(new Insets(0, 0, 0, 0));
        // Hidden, but still loaded and committed. Its action listener would move the schema to
        // index 2 if it were clicked.
        emptyLinecheckbox.setVisible(false);
        emptyLinecheckbox.addActionListener(schemaUpdateListener);
        linebreakOptionPanel.add(emptyLinecheckbox);
        emptyLinecheckbox.setBounds(20, 430, 258, 21);
        
        // One-cell GridLayout stretches linebreakOptionPanel over the whole page.
        setLayout(new GridLayout(1, 1));
        add(linebreakOptionPanel);
    }
       
 

   /**
    * Loads from the ConfigProFormat instance obtained for the context's property storage each time
    * the page is shown, so the controls reflect the stored state on every visit.
    */
   @Override
    public void onEntry(TraversableContext tc) {
	   load(ConfigProFormat.getInstance(tc.getPropertyStorage()));
    }

    /**
     * Writes the controls back to the instance for the same storage whenever the page is left,
     * whether or not anything was changed.
     */
    @Override
    public void onExit(TraversableContext tc) {
        commit(ConfigProFormat.getInstance(tc.getPropertyStorage()));
    }
}
