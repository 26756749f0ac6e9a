/*
 * Lets the user pick one bin count for the columns selected in a spread table and writes it into a
 * summarize data source when the owning dialog reports OK. Construction runs jbInit, which first
 * calls loadState to read the selected row ranges, seed the bin field from those rows' current
 * counts and hook a key listener and a dialog listener, and then lays out the description, the bin
 * field and a read-only sample size label. Each key release updates _displayedBinNumber. On OK,
 * validateValues checks that value against every selected row's type, and processUserInput writes
 * it back only when no message results.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.SummarizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.transformsteps.DiscretizeSettingsStateError;

public class DataSummarizarionPreferencesPanel extends GriddedPanel
{  
  
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
 
  /**
   * Label and field sit side by side in one row of two cells with a 5 pixel horizontal gap; the
   * sampling panel below uses the same grid.
   */
  JPanel pnlNumberOfBins = new JPanel(new GridLayout(1, 2, 5, 0));
  JLabel lblNumberOfBins = new JLabel();
  DM4JNumberTextField txtNumberOfBins = new DM4JNumberTextField();
  
  JPanel pnlSamplingPercent = new JPanel(new GridLayout(1, 2, 5, 0));
  JLabel lblSamplingPercent = new JLabel();
  /**
   * A label rather than a text field, so the sample size read from the data source is shown but
   * cannot be edited here.
   */
  JLabel txtSamplingPercent = new JLabel();
  
  DM4JDialog m_parentDialog = null;
  /**
   * Model row indexes gathered from the table selection by loadState, in range order;
   * validateValues and processUserInput both walk this list.
   */
  private Vector<Integer> _selectedRows;
  SummarizeDataSource m_dataSourcemodel = null;
  SpreadTable m_spreadTable;

  /**
   * Fallback used when the selected rows disagree on their bin counts or when no count was read.
   */
  private static final int _DEFAULT_BIN_NUMBER = 10;  

  /**
   * Each selected row's bin count as it was when the panel opened, kept in the same order as
   * _selectedRows.
   */
  private Vector<Integer> _defaultBinNumbers;
  /**
   * The single bin count applied to all selected rows; null until loadState sets it, then replaced
   * from the text field on key release.
   */
  private Integer _displayedBinNumber = null;

  public DataSummarizarionPreferencesPanel(DM4JDialog parentDialog, SummarizeDataSource dataSourcemodel, SpreadTable spreadTable)
  throws Exception
  {
    super();
    try
    {
      m_parentDialog = parentDialog;
      m_dataSourcemodel = dataSourcemodel;
      this.m_spreadTable = spreadTable;
      // Any exception from building the layout is rethrown unchanged, so the caller sees the
      // failure.
      jbInit();
    }
    catch(Exception e)
    {
      
      throw(e);
    }
  }
  
  private void loadState()
  {
    // Stops without touching the fields when there is no model, no selection, no row selection or
    // no ranges; in those cases the bin field stays empty and no listeners are added.
    if (null == m_dataSourcemodel)
      return;
    TwoDSelection spreadTableSelection = this.m_spreadTable.getSelection();
    if (null == spreadTableSelection)
      return;
    OneDSelection spreadTableRowSelection = spreadTableSelection.getRowSelection();
    if (null == spreadTableRowSelection)
        return;
     
    Range[] rows = spreadTableRowSelection.getRanges(); 
    if ((null == rows) || (0 == rows.length)) return;
    
    _selectedRows = new Vector<Integer>();
    _defaultBinNumbers = new Vector<Integer>();
    for (Range range : rows)
    {
      // Range limits are inclusive, so a range of 3 to 5 adds rows 3, 4 and 5.
      int i = range.getLowerLimit();
      int j = range.getUpperLimit();
      
      for (; i <= j; i++)
      {
        _selectedRows.add(Integer.valueOf(i));
        
        //bin number of the selected column
        int thisCulumnNumberOfBins = m_dataSourcemodel.getNumberOfBins(i);
        
        // The first row seeds the shown count, and any later row whose count differs resets it to
        // the default; rows with 8, 8 and 12 bins give 10, while 8 and 8 alone give 8.
        if (null == _displayedBinNumber)
        {
          _displayedBinNumber = thisCulumnNumberOfBins;
        }//first defined
        else
        {
          //if each bin number is different use --global-- default bin number 
          if (thisCulumnNumberOfBins !=  _displayedBinNumber)
            _displayedBinNumber = _DEFAULT_BIN_NUMBER;
        }//not first
        
        //load default table "vector" object 
        _defaultBinNumbers.add(Integer.valueOf(m_dataSourcemodel.getNumberOfBins(i)));  
      }
    }
     
    //set all bin 10 if it is null
    if (null == _displayedBinNumber)
      _displayedBinNumber = _DEFAULT_BIN_NUMBER ;
    
    this.txtNumberOfBins.setText(String.valueOf(_displayedBinNumber));
    // Sets the field up for unsigned integers, so the number read back on key release is an
    // integer value or null.
    this.txtNumberOfBins.setDataType(Integer.class);
    this.txtNumberOfBins.setSigned(false);
    this.txtNumberOfBins.addKeyListener(new KeyAdapter()
     {
      public void keyReleased(KeyEvent e)
      {
          Number currentBinNumber = txtNumberOfBins.getNumber();
          // An empty or unparsable field counts as 0, which validateValues later rejects as below
          // one.
          int numberOfBins = (null == currentBinNumber) ? 0 : currentBinNumber.intValue(); 
          setCurrentNumberOfBins(numberOfBins);
      }
     });
    
    // The sample size is set once here, from the model as it stands when the panel is built.
    this.txtSamplingPercent.setText(String.valueOf(this.m_dataSourcemodel.getSampleSize()));
    
    //add dialog button listener
    addOKHelpCancelListeners();
    
  }
  

  
 /**
  * Registers on the parent dialog so every dialog action reaches m_parentDialog_actionPerformed;
  * loadState calls this once, after the fields are configured.
  */
 protected void addOKHelpCancelListeners()
  {
     //add OK button listener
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
   String actionCommand = e.getActionCommand();
 
   // Only the OK command is handled; any other command leaves the model unchanged.
   if ("ok" == actionCommand)
    {
      try
      {
        // Validate Data
        Vector validations = new Vector();
        validateValues(validations);
        // Messages are shown before the emptiness check, and any message ends the OK path here, so
        // the model is written only for valid input.
        DialogUtilities.displayValidations(validations, (DM4JEvent)e, m_parentDialog);
        if (!validations.isEmpty()) return;
        
        //process successfull input
        processUserInput();
      }
      catch (Exception ex)
      {
        // Failures during validation or writing are printed to standard output and not passed on
        // to the dialog.
        System.out.println(ex.getMessage());
      }
    }

 }


  /**
   * For every selected row, stores the shown bin count, recomputes bin bounds when the row is
   * numeric, and clears the row's view definition whether it is numeric or not.
   */
  protected void processUserInput()
  {
    Iterator<Integer>iterator = _selectedRows.iterator();
    while (iterator.hasNext())
    {
      Integer data = iterator.next();
      this.m_dataSourcemodel.setNumberOfBins(data.intValue(), this._displayedBinNumber.intValue());
   
      //ceate bound values for numeric
      if (true == m_dataSourcemodel.isNumeric(data.intValue()))
      {
        Double min = m_dataSourcemodel.getMin(data);
        Double max = m_dataSourcemodel.getMax(data);
        
        // Bounds are the model's equal-width split of the column's min to max into the chosen
        // count; categorical rows get the new count but no bounds.
        Vector intervals = this.m_dataSourcemodel.getEqualWidthBounds(min.doubleValue(), 
                                                                     max.doubleValue(), 
                                                                     _displayedBinNumber.intValue());
        this.m_dataSourcemodel.setBinBounds(data, intervals);
      }
      
      m_dataSourcemodel.clearViewDefiniton(data);
    
    }  
    
  }
  /**
   * Stores the bin number entered by the user.
   * @param numberOfBins
   */
  private void setCurrentNumberOfBins(int numberOfBins)
  {
      // Writes the typed count into the shared field that validation and processing read; an equal
      // value is left in place.
      if (numberOfBins != _displayedBinNumber.intValue())
      {
        _displayedBinNumber = numberOfBins;
      }
    
  }

  /**
   * validate the user entry values.
   * @param messages
   * @throws Exception
   */
  private void validateValues(Vector messages) throws Exception
  {
    //invalidate bin number below one
    
    try
    {
      // Counts below one fail for every row type; otherwise numeric rows allow up to 127 and other
      // rows up to 125. The loop stops at the first failing row, so at most one message is added;
      // with 126 bins and a categorical row selected, the categorical message is the one added.
      if(_displayedBinNumber.intValue() < 1)
           messages.add(new StateValidation(DiscretizeSettingsStateError.DISCRETIZE_INVALID_BIN_NUMBER));
      else
      {
        //check selected data typse has sufficient max bin number
        Iterator<Integer>iterator = _selectedRows.iterator();
        while (iterator.hasNext())
        {
          Integer data = iterator.next();
          if (true == m_dataSourcemodel.isNumeric(data.intValue()))
          {
            if (_displayedBinNumber.intValue() > 127)
            {
              messages.add(new StateValidation(DiscretizeSettingsStateError.DISCRETIZE_INVALID_BIN_NUMBER));
              break;
            }//if invalid  
          }
          else//categorical input
          {
            if (_displayedBinNumber.intValue() > 125)
            {
              messages.add(new StateValidation(DiscretizeSettingsStateError.DISCRETIZE_INVALID_CATEGORICAL_BIN_NUMBER));
              break;

            }//invalid categorical number    
            
          
          }
        }
      }//else
    }//try
    catch(Exception ex)
    {
      // Any exception raised by the checks is reported as an invalid bin number message rather
      // than thrown.
      messages.add(new StateValidation(DiscretizeSettingsStateError.DISCRETIZE_INVALID_BIN_NUMBER));
    }

  }
  

  private void jbInit() throws Exception
  {
    // loadState runs before layout, so the bin field already holds its starting text and listeners
    // when it is added.
    loadState();
    int row = 0;
    mlblStepDescription.setText(ResourceUtilities.getUILabel("SUMMARIZATION_PREFRENCES_DIALOG_DESCRIPTION"));
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    addFilledComponent(mlblStepDescription,TOP_DESC,row++,0,1,1,1);
    
    // Rows are 0 for the description, 1 for the bin panel and 2 for the sample size panel; row is
    // not advanced after the last one.
    addFilledComponent(pnlNumberOfBins,COL1_INDENTED1_LABEL,row++,0,1,1,1);

    lblNumberOfBins.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));
    lblNumberOfBins.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));
    txtNumberOfBins.setColumns(10);
    // Linking the label to the field lets the label's mnemonic move focus into the bin field.
    this.lblNumberOfBins.setLabelFor(txtNumberOfBins);
    this.pnlNumberOfBins.add(lblNumberOfBins);
    this.pnlNumberOfBins.add(txtNumberOfBins);
    
    
    addFilledComponent(pnlSamplingPercent,COL1_INDENTED1_LABEL,row,0,1,1,1);
    lblSamplingPercent.setText(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_NUMBER_OF_CASES"));
    lblSamplingPercent.setLabelFor(txtSamplingPercent);
    this.pnlSamplingPercent.add(lblSamplingPercent);
    this.pnlSamplingPercent.add(txtSamplingPercent);

  }
  
 

/**
 * Text field that accepts digits and punctuation and provides its value as a double.
 */
class DoubleNumberField extends JTextField 
{
        /**
         * One formatter both shows a value and parses the text back, so both directions follow the
         * same number format.
         */
        private NumberFormat cellFormatter = DM4JNumericFormat.getInstance();

        public DoubleNumberField() 
        {
        }

        public DoubleNumberField(double value, int columns) 
        {
            super(columns);
            setValue(value);
        }

        public void validateField()
        {
          //overridden by subclasses
        }

        public double getValue() 
        {
            // Text the formatter cannot parse yields 0.0 instead of an exception.
            double retVal = 0.0;
            try 
            {
                retVal = cellFormatter.parse(getText()).doubleValue();
            } 
            catch (ParseException e) 
            {
            }
            return retVal;
        }

        public void setValue(double value) 
        {
            setText(cellFormatter.format(value));
        }

        /**
         * Replacing the default document makes every insertion, whether typed, pasted or set
         * through setText, pass through the character filter below.
         */
        protected Document createDefaultModel() 
        {
            return new DoubleNumberDocument();
        }

       protected class DoubleNumberDocument extends PlainDocument

         {
              // keeps only digits and punctuation characters of the inserted text
              public void insertString(int offs, String str, AttributeSet a)
              throws BadLocationException 
              {
                  char[] source = str.toCharArray();
                  char[] result = new char[source.length];
                  int j = 0;

                  // Only digits and characters of type OTHER_PUNCTUATION, such as '.' and ',', are
                  // kept; '-' is dash punctuation and is dropped, so inserting '-1a2.5' stores
                  // '12.5'.
                  for ( int i = 0; i < result.length; i++) 
                  {
                      if (Character.isDigit(source[i]) 
                      || Character.getType(source[i])
                         == Character.OTHER_PUNCTUATION ) 
                      {
                      result[j++] = source[i];
                      }
                  }
                  // Only the first j kept characters are inserted; the rest of result is unused
                  // padding.
                  super.insertString(offs, new String(result, 0, j), a);
              }
         }
    }

 class BinNumberField extends DoubleNumberField
  {
          BinNumberField() 
          {
          }
          /**
           * Reads the text as a whole integer, treating empty text as 0, and hands it to
           * setCurrentNumberOfBins; text holding punctuation, such as '12.5', makes
           * Integer.parseInt throw NumberFormatException.
           */
          public void validateField()
          {
            int numOfBins = 0;  
            String number = this.getText();

            if ((null != number) && (0 != number.length()))
                numOfBins = Integer.parseInt(number); 
 
            setCurrentNumberOfBins(numOfBins);
            
          }
 }
  

  /**
   * Validates the field on every key release.
   */
  class DoubleNumberKeyAdaper extends KeyAdapter
  {
    DoubleNumberField m_textField  = null;

    DoubleNumberKeyAdaper(DoubleNumberField textField)
    {
       super();
       m_textField = textField;
    }

    public void keyReleased(KeyEvent ev) 
    {
        // Dispatches to the field's own validateField, which does nothing in DoubleNumberField and
        // updates the bin count in BinNumberField.
        m_textField.validateField();
    
    } //keyReleased
  }

}
