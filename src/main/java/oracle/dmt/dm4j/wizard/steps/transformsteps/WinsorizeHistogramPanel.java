/*
 * A dialog panel that edits a bin count and a tail percentage for winsorizing. The constructor
 * keeps the starting values, then jbInit builds two labelled number fields, listens to the parent
 * dialog's buttons and shows the values. On "ok", validate collects errors into a vector and
 * DialogUtilities displays them. Only an empty vector lets processUserInput copy the fields into
 * m_numberofBins and m_tailPercent, which the getters return; until then the getters return the
 * constructor values.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.transformsteps.DiscretizeSettingsStateError;

public class WinsorizeHistogramPanel extends GriddedPanel
{
   protected DM4JDialog   m_parentDialog;
   protected MultiLineLabel   mlblStepDescription = new MultiLineLabel();
   protected JPanel   pnlNumberOfBins = new JPanel(new java.awt.GridLayout(1, 2, 5, 0));
   protected JLabel   lblNumberOfBins = new JLabel();
   protected NumberTextField  txtNumberOfBins = new NumberTextField();
   protected JPanel   pnlTailPercent = new JPanel(new java.awt.GridLayout(1, 2, 5, 0));
   protected JLabel   lblTailPercent = new JLabel();
   protected NumberTextField  txtTailPercent = new NumberTextField();

   /**
    * The accepted values. They start as the constructor arguments and change only after an OK that
    * passes validation.
    */
   private   int      m_numberofBins;
   private   double   m_tailPercent;
   
   public WinsorizeHistogramPanel(DM4JDialog parentDialog, int numberofBins, double tailPercent) throws Exception
   {
      try
      {
         m_parentDialog = parentDialog;
         m_numberofBins = numberofBins;
         m_tailPercent = tailPercent ;
         // jbInit must come after the fields are assigned, because its final loadState call puts
         // them into the text fields.
         jbInit();
      }
      catch (Exception e)
      {
         throw e;
      }
   }
   
   protected void jbInit() throws Exception
   {
      int row = 0;
      mlblStepDescription.setText(ResourceUtilities.getUILabel("WINSORIZE_BINNING_STRATEGY_DIALOG_DESCRIPTION"));
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      mlblStepDescription.setPreferredRows( 1);
      mlblStepDescription.setMinimumRows( 1);
      // The description takes row 0 across five columns, the bin count row 1 and the tail percent
      // row 2.
      addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 5, 1, 1);
      
      addFilledComponent(pnlNumberOfBins, COL1_INDENTED1_LABEL, row++, 0, 1, 1, 1);
      lblNumberOfBins.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));
      lblNumberOfBins.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));
   
      txtNumberOfBins.setLocale(Locale.getDefault());
      // The casts to Integer in getCurrentNumberofBins and to Double in getCurrentTailPercent
      // depend on these int and double data types.
      txtNumberOfBins.setDataType(int.class);
      txtNumberOfBins.setSigned(false);
      txtNumberOfBins.setColumns(10);
      lblNumberOfBins.setLabelFor(txtNumberOfBins);
      pnlNumberOfBins.add(lblNumberOfBins);
      pnlNumberOfBins.add(txtNumberOfBins);
      
      addFilledComponent(pnlTailPercent, COL1_INDENTED1_LABEL, row, 0, 1, 1, 1);
      lblTailPercent.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_TAIL_PERCENT"));
      txtTailPercent.setLocale(Locale.getDefault());
      txtTailPercent.setDataType(double.class);
      txtTailPercent.setSigned(false);
      txtTailPercent.setColumns(10);
      lblTailPercent.setLabelFor(txtTailPercent);
      pnlTailPercent.add(lblTailPercent);
      pnlTailPercent.add(txtTailPercent);
      
      // The listener receives every action from the parent dialog, and the handler filters by
      // command.
      addOKHelpCancelListeners();
      
      loadState();
   }
   
   protected void addOKHelpCancelListeners()
   {
      /*add the ok button listener*/
      m_parentDialog.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            m_parentDialog_actionPerformed(e);
         }
      });
   }
   
   protected void m_parentDialog_actionPerformed(ActionEvent e)
   {
      String  actionCommand = e.getActionCommand();
      
      // Only the "ok" command is handled; any other command leaves the stored values unchanged.
      if ("ok" == actionCommand)
      {   
         Vector   validationVector = new Vector();
         
         try
         {
            validate(validationVector);
            DialogUtilities.displayValidations(validationVector, (DM4JEvent) e, m_parentDialog);
            // Example: a bin count of 0 adds an error, so the vector is not empty and the values
            // are not copied.
            if (validationVector.isEmpty())
               processUserInput();
         }
         catch (Exception ex)
         {
            // A failure during validation or display is only printed, and the stored values stay
            // as they were.
            System.out.println(ex.getMessage());
         }
      }
   }
   
   protected void loadState() throws Exception
   {
      txtNumberOfBins.setNumber(new Integer(m_numberofBins));
      txtTailPercent.setNumber(new Double(m_tailPercent));
   }
   
   protected int getCurrentNumberofBins()
   {
      Integer numberOfBins = (Integer) txtNumberOfBins.getNumber();
      
      // An empty field gives null and maps to 0, which validate then rejects as a bin count below
      // 1.
      return numberOfBins == null ? 0 : numberOfBins.intValue();
   }
   
   protected double getCurrentTailPercent()
   {
      Double tailPercent = (Double) txtTailPercent.getNumber();
      
      // An empty field maps to 0, which passes the tail check because 0 is allowed.
      return tailPercent == null ? 0 : tailPercent.doubleValue();
   }
   
   protected void validate(Vector validationVector) throws Exception
   {
      int   currentNumber = getCurrentNumberofBins();
      try
      {
         // The bin count must be at least 1, so 0 or an empty field fails.
         if (currentNumber < 1)
            validationVector.add(  new StateValidation( 
               DiscretizeSettingsStateError.DISCRETIZE_INVALID_BIN_NUMBER));
      }
      catch (Exception e)
      {
         validationVector.add( 
               new StateValidation(  DiscretizeSettingsStateError.DISCRETIZE_INVALID_BIN_NUMBER));
      }
      double currentTailPercent  = getCurrentTailPercent();
      try
      {
         // The tail must lie in [0, 100): 0 and 99.5 pass, but 100 and -1 fail. Both checks always
         // run, so one OK can report both errors.
         if (currentTailPercent < 0 ||  currentTailPercent >= 100 )
            validationVector.add(  
               new StateValidation( 
                  DiscretizeSettingsStateError.DISCRETIZE_INVALID_TAIL_PERCENTAGE));
      }
      catch (Exception e)
      {
         validationVector.add( 
            new StateValidation( 
                  DiscretizeSettingsStateError.DISCRETIZE_INVALID_TAIL_PERCENTAGE));
      }
   }
   
   protected void processUserInput()
   {
      m_numberofBins = getCurrentNumberofBins();
      m_tailPercent = getCurrentTailPercent();
   }
   
   public int getNumberofBins(){ return m_numberofBins; }
   
   public double getTailPercent(){ return m_tailPercent; }
}
