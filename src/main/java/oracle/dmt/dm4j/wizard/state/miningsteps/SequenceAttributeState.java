package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.SequenceAttributeStateError;

/**
 * <p>This class is responsible for the data object retaining a SequenceAttribute
 * wizard step, or panel. This state object manages the currently selected
 * sequence attribute for the current LDSDataSource associated with the mining
 * wizard.</p>
 */
public class SequenceAttributeState extends WizardStepState {

    /**
     * Holds the LDSDataSource row indexes of eligible sequence attributes as strings; it stays
     * null until loadDefault runs.
     */
    private Vector m_sequenceAttributesIdx = null;
    /**
     * An empty buffer means no sequence attribute is selected, and getSequenceAttribute then
     * returns null.
     */
    private StringBuffer m_sequenceAttribute = new StringBuffer(0);

    private boolean m_newWizard = true;
    private boolean m_optional = false;
    private boolean m_useCaseId = true;


    /**
     * Creates a new SequenceAttributeState object
     *
     * @param state the parent wizard state
     * @param name the name of this state
     * @param type the wizard type for this state
     */
    public SequenceAttributeState(WizardState state, String name, StepType type) {
        super(state, name, type);

    }

    public Vector getInSequenceAttributes() {
        return((DataState)getparentWizardState().getStep(
            StepType.DATA_STEP)).getInEligibleTextSequenceAttributes(false);
    }

    /**
     * Ensures that the currently selected sequence attribute, the "m_sequenceAttribute"
     * data member, is in sync, or matches, the data state object for
     * the data wizard step.  The wizard's data panel allows the user to
     * select the current sequence attribute.  This method updates the state
     * so both, user interface and state, are consistent (in synch).
     *
     * @param attrName the name of the data attribute to be synched
     */
    public void syncSequenceAttribute(String attrName) {
        if (attrName != null) {
            // Verify existence of the attribute, find out the attribute
            // position
            // Note that the returned value is in the index of the LDSDataSource
            // and not the index of the attribute list.
            int pos = getLDSDataSource().getFirstRowByColumnValue(LDSDataSource.NAME, attrName);

            if (pos >= 0) {
                setSequenceAttribute(attrName);
            } else {
                // An unknown name falls back to the default choice rather than keeping the
                // previous selection.
                selectDefaultSequenceAttribute();
            }
        }
    }

    /**
     * Sets the attribute to be the sequence attribute for this model wizard.
     *
     * @param attrName the name of the attribute to be set as the wizard's
     * sequence attribute
     */
    public void setSequenceAttribute(String attrName) {

        if (attrName != null) {

            // Reselecting the current attribute does nothing, so the saved column values are not
            // overwritten.
            if (!attrName.equals(m_sequenceAttribute.toString())) {

                // Sets state to dirty
                if (getState() == StepStateType.VALIDATED) {
                    setState(StepStateType.DIRTY);
                }

                //
                // Restores the saved settings of the previous sequence attribute
                //
                unsetSequenceAttribute(m_sequenceAttribute.toString());

                //
                // Marks the new attribute as the case id
                //
                WizardStepState as = (WizardStepState)getparentWizardState().getStep(
                    StepType.ALGORITHM_STEP);
                // This assumes the name exists; an unknown name gives an invalid row position for
                // the writes below.
                int pos = getLDSDataSource().getFirstRowByColumnValue(LDSDataSource.NAME, attrName);

                // Marks the row as the case id in column 5 and forces it into use in column 0;
                // unsetSequenceAttribute later restores both from columns 7 and 8.
                getLDSDataSource().setData(LDSDataSource.USAGE_TYPE, pos, "caseId"); 
                getLDSDataSource().setData(LDSDataSource.INCLUDE, pos, Boolean.TRUE);

                //
                // Sets (default) sequence attribute data member
                //
                m_sequenceAttribute.setLength(0);
                m_sequenceAttribute.append(attrName);
                m_useCaseId = true;
            }
        } else {
            // Clearing the selection only matters when one exists; otherwise the state and the
            // caseId flag are left alone.
            if (m_sequenceAttribute.length() > 0) {
                if (getState() == StepStateType.VALIDATED) {
                    setState(StepStateType.DIRTY);
                }
                unsetSequenceAttribute(m_sequenceAttribute.toString());
                m_sequenceAttribute.setLength(0);
                // Clearing the attribute also turns off the use of a case id, keeping the flag in
                // line with the empty selection.
                m_useCaseId = false;
            }
        }
    }

    /**
     * Sets the specified attribute off as the wizard's sequence attribute.  If
     * the attribute has not been set as the sequence attribute, this method
     * has no effect.
     *
     * @param attrName name of the attribute to be unused as the current
     * wizard's sequence attribute
     */
    protected void unsetSequenceAttribute(String attrName) {
        // An empty name means nothing was selected, so there is nothing to restore.
        if (attrName.length() != 0) {
            // Restores columns 5 and 0 from the values saved in columns 7 and 8
            int pos = getLDSDataSource().getFirstRowByColumnValue(LDSDataSource.NAME, attrName);
            String usageType = (String)getLDSDataSource().getData(LDSDataSource.DEFAULT_USAGE_TYPE, pos);
            getLDSDataSource().setData(LDSDataSource.USAGE_TYPE, pos, usageType);
            Boolean isUsed = (Boolean)getLDSDataSource().getData(LDSDataSource.DEFAULT_INCLUDE, pos);
            getLDSDataSource().setData(LDSDataSource.INCLUDE, pos, isUsed); 
        }
    }

    /**
     * Gets the sequence attribute for the current wizard.
     *
     * @return the name of the wizard's sequence attribute
     */
    public String getSequenceAttribute() {
        return m_sequenceAttribute.length() > 0 ? m_sequenceAttribute.toString() :
            null;
    }

    /**
     * Gets the data type name for the current wizard's sequence attribute.
     *
     * @return data type name of the current sequence attribute
     */
    public String getSequenceAttributeDataType() {
        String typeStr = null;

        if (m_sequenceAttribute.length() > 0) {
            typeStr = getLDSDataSource().getAttributeDataType( m_sequenceAttribute.toString() );
        }

        return typeStr;
    }

    /**
     * Gets the LDSDataSource for the current wizard. This LDSDataSource
     * contains the wizard's data attributes used by the current wizard.
     *
     * @return the current wizard's data source
     */
    public LDSDataSource getLDSDataSource() {
        return ((DataState)this.getparentWizardState().getStep(StepType.DATA_STEP)).getLDSDataSource();
    }


    /**
     * Sets the default sequence attribute for the current wizard.
     */
    protected void selectDefaultSequenceAttribute() {
        //
        // If there are InEligible sequence attributes in the LDSDataSource
        // selects a default one as the sequence attribute
        //
        if (!m_sequenceAttributesIdx.isEmpty()) {

            // The activity guide supplies the case column
            if (getparentWizardState().getBrowserContext().getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
              setSequenceAttribute(getparentWizardState().getBrowserContext().getActivity().getCaseColumn().getName());
            else {
              String caseIdAttrName = getLDSDataSource().getCaseIdAttributeName();
              // A case id already named by the data source takes precedence over the first
              // eligible attribute.
              if (caseIdAttrName.length() > 0) {
                  setSequenceAttribute(caseIdAttrName);
              } else {
                  // The stored index is a row number in the LDSDataSource and is parsed from its
                  // string form.
                  String idx = (String)m_sequenceAttributesIdx.get(0);
                  setSequenceAttribute((String)getLDSDataSource().getData(
                      LDSDataSource.NAME, Integer.parseInt(idx)));
              }
          }
        }
    }

    /**
     * {@inheritDoc}
     */

    protected void refreshOld() throws Exception {
        loadOld();
    }

    /**
     * {@inheritDoc}
     */

    protected void refreshNew() throws Exception {
        loadNew();
    }

    /**
     * {@inheritDoc}
     */
    protected void loadOld() throws Exception {
        m_newWizard = false;
        // Defaults are reset before the loader runs, so values it does not restore stay at their
        // defaults.
        loadDefault();
        ((WizardState)getparentWizardState()).getMiningLoader().buildSequenceAttribute(
            this);

        // A required case id with nothing loaded falls back to the default selection.
        if (!isCaseIdOptional() && getSequenceAttribute() == null) {
            selectDefaultSequenceAttribute();
        }

    }

    /**
     * {@inheritDoc}
     * @return true
     */
    public boolean postValidate(Vector errors) throws Exception {
        // No postValidation needed
        return true;
    }

    /**
     * {@inheritDoc}
     * @return true
     */
    public boolean preload() throws Exception {
        // no preload needed
        return true;
    }

    /**
     * Sets whether or not the current wizard's data uses a sequence attribute.
     *
     * @param flag if true, the current wizard has a case attribute, otherwise
     *false it does not
     */
    public void setUseCaseId(boolean flag) {
        if (m_useCaseId != flag) {
            if (getState() == StepStateType.VALIDATED) {
                setState(StepStateType.DIRTY);
            }
            m_useCaseId = flag;

            if (!flag) {
                // Turning the case id off clears the attribute; turning it on picks the default
                // again instead of restoring the earlier choice.
                setSequenceAttribute(null);
            } else {
                selectDefaultSequenceAttribute();
            }
        }

    }

    /**
     * States whether or not the current wizard's data uses a case attribute
     *
     * @return true if a sequence attribute is being used by the current
     * wizard, false if not (e.g. some data sources do not have a, or
     * a use for, a sequence attribute)
     */
    public boolean isCaseIdUsed() {
        return m_useCaseId;
    }

    /**
     * Sets whether or not the current wizard's data uses an optional sequence
     * attribute.
     *
     * @param chosen if true, the current wizard's optional sequence
     * attribute is chosen, otherwise it is not chosen
     */
    public void setCaseIdOptional(boolean chosen) {
        if (m_optional != chosen) {
            if (getState() == StepStateType.VALIDATED) {
                setState(StepStateType.DIRTY);
            }
            m_optional = chosen;
        }
    }

    /**
     * States whether or not the current wizard's data uses an optional
     * sequence attribute.
     *
     * @return true if an optional sequence attribute is being set by the
     * user (but it is not necessary for the wizard's process to use a
     * sequence attribute)
     */
    public boolean isCaseIdOptional() {
        return m_optional;
    }

    /**
     * Sets up the default values of this data state object.
     */
    protected void loadDefault() {
        m_sequenceAttribute.setLength(0);
        // The list is read again on every load, so it follows the current data step.
        m_sequenceAttributesIdx = ((DataState)getparentWizardState().getStep(
            StepType.DATA_STEP)).getInEligibleTextSequenceAttributes(false);
        // The case id starts out required.
        setCaseIdOptional(false);
    }

    /**
     * {@inheritDoc}
     */

    protected void loadNew() throws Exception {
        m_newWizard = true;
        loadDefault();
        selectDefaultSequenceAttribute();
    }

    /**
     * Checks the attribute selected, if any, to be the sequence attribute
     * for this wizard.
     *
     * @param errors a Vector of validation errors which will contain the
     * errors detected by this method
     * @throws Exception
     */
    protected void validateSequenceAttribute(Vector errors) throws Exception {
        // If the caseId is not optional or optional and being used
        if ((isCaseIdOptional() && isCaseIdUsed()) ||
            (!isCaseIdOptional())) {

            // The sequence attribute is required and yet it is empty
            if (m_sequenceAttribute.length() == 0) {
                String key = ResourceUtilities.getstateExceptionMessage(
                    "REQUIRED_FIELD");

                String[] caseIDArg = new String[1];
                caseIDArg[0] = ResourceUtilities.getUILabel("SEQUENCEID_SEQID_NAME");

                errors.add(new StateValidation(SequenceAttributeStateError.
                                               SEQUENCE_ATTR_EMPTY, key,
                                               caseIDArg));
            }
        }
    }

    /**
     * Executes the validation checks for this data wizard step's state object.
     *
     * @param errors a Vector of validation errors detected when running the
     * this method; if no errors are detected, the wizard step's state is set
     * as validated
     * @throws Exception
     */
    public void validate(Vector errors) throws Exception {

        // Validates the sequence attribute
        validateSequenceAttribute(errors);

        // Errors already in the vector from other checks also keep this step from being marked
        // validated.
        if (!ValidationUtil.validationsContainsErrors(errors)) {
            setState(StepStateType.VALIDATED);
        }
    }


}
