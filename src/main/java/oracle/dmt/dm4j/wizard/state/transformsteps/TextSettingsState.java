/*
 * Stores the attributes picked in a text-transform settings step and checks that at least one was
 * picked. Column lists come from the data step through getStep(StepType.DATA_STEP), whose getModel
 * builds the column source on first use and reuses it afterwards. validate marks the step
 * VALIDATED only when the shared error vector has no errors.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.datasources.AllDBColumnsDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.TextSettingsStateError;

public class TextSettingsState extends WizardStepState
{
   // Declare state variables associated with Text Settings step
   Object[] m_selectedAttributes = null;
   Object[] m_selectedFeatureTables = null;

   public TextSettingsState(WizardState parentWizardState, String name, StepType type)
   {
      //CONSTRUCTOR
      super(parentWizardState, name, type);
   } // constructor

   public void load() throws Exception
   {
      // Currently empty
   }

   /**
    * Goes through TextDataState.getModel, so the first call may query the database and show a
    * progress bar.
    */
   public AllDBColumnsDataSource getColumnsDataSource()
   {
     // Get model from the data step
     return((TextDataState)getparentWizardState().getStep(StepType.DATA_STEP)).getModel();
   }

   public Vector getAllAttributes()
   {
      // Get model from the data step
      AllDBColumnsDataSource m_tableDataSource =
                    ((TextDataState)getparentWizardState().getStep(StepType.DATA_STEP)).getModel();
      Vector nameColumn = new Vector();

      // Collect the column name of every row
      for (int i = 0; i < m_tableDataSource.getRowCount(); i++) {
          // Reads the ATTRIBUTE_NAME_IDX cell of each row from 0 to getRowCount()-1; a model with
          // no rows gives an empty Vector.
          nameColumn.add((String)m_tableDataSource.getData(AllDBColumnsDataSource.ATTRIBUTE_NAME_IDX, i));
      }
      
      return nameColumn;
   }
   
   public void refresh() throws Exception
   {
     load();
   } // refresh

   public void validate(Vector errorVector) throws Exception
   {
      // Validate selected attributes
      validateSelectedAttribute(errorVector);
      // The check covers the whole vector, so errors added before this call also keep the step
      // from VALIDATED; on failure the state is left as it was.
      if (!ValidationUtil.validationsContainsErrors(errorVector))
      {
         setState(StepStateType.VALIDATED);
      }
   } // validate

   protected void validateSelectedAttribute (Vector errorVector) throws Exception
   {
      // Null and a zero-length array both count as no selection.
      if (m_selectedAttributes == null ||
           ((m_selectedAttributes != null) && 
              (m_selectedAttributes.length == 0)))
      {
          errorVector.add(new StateValidation(
                              TextSettingsStateError.TEXT_SETTINGS_NO_ATTRIBUTE_SELECTED));
          return;
      }

      TextDataState dse =
          (TextDataState)getparentWizardState().getStep(StepType.DATA_STEP);
      
  }
   public Object[] getSelectedAttributes()
   {
     return m_selectedAttributes;
   }

   /**
    * The array is kept as passed, and a new selection does not move a VALIDATED step back to
    * DIRTY.
    */
   public void setSelectedAttributes(Object[] selectedAttributes)
   {
     m_selectedAttributes = selectedAttributes;
   }
}
