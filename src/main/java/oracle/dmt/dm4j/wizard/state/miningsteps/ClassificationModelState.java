package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.base.Model;

import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelApplyLoader;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelLiftState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ClassificationModelState extends ModelState {

    private StringBuffer m_targetDataType = new StringBuffer();
    private StringBuffer m_targetAttributeName = new StringBuffer();
    protected int m_numberOfPriors = 0;

    /**
     * Constructor.
     * 
     * @param parentWizardState
     *            The parent state
     * @param strSourceUrl
     *            The source URL
     * @param type
     *            The step type
     */
    public ClassificationModelState(WizardState parentWizardState,
            String strSourceUrl, StepType type) {
        super(parentWizardState, strSourceUrl, type);
    }

    /**
     * Restore the model
     * 
     * @return The model
     * @throws Exception
     */
    public Model restoreModel() throws Exception {
        // The model name is uppercased before lookup, so the stored name must match in upper case.
        return (Model) ((WizardState) getparentWizardState())
                .getJDMConnection().retrieveObject(
                        this.getSelectedModelName().toUpperCase(),
                        NamedObject.model);
    }

    /**
     * Get Target attribute.
     * 
     * @return target attribute
     */
    public String getTargetAttributeDataType() {
        return m_targetDataType.toString();
    }

    /**
     * Set Target attribute.
     */
    public void setTargetAttributeDataType(String targetAttribute) {
        // A null argument to new StringBuffer throws NullPointerException, so callers must pass a
        // non-null value.
        m_targetDataType = new StringBuffer(targetAttribute);
    }

    /**
     * Get Target attribute name.
     * 
     * @return target attribute name
     */
    public String getTargetAttributeName() {
        return m_targetAttributeName.toString();
    }

    /**
     * Set Target attribute name.
     */
    public void setTargetAttributeName(String targetAttribute) {
        m_targetAttributeName = new StringBuffer(targetAttribute);
    }

    protected void loadOld() throws Exception {
        super.loadOld();
        performLoadOld();
    }

    /**
     * Only an apply wizard has its model details rebuilt by the loader; a lift wizard leaves this
     * step unchanged.
     */
    protected void performLoadOld() throws Exception {
        Class liftStateClass = ClassificationModelLiftState.class;
        Class applyStateClass = ClassificationModelApplyState.class;

        WizardState parentWizardState = (WizardState) getparentWizardState();

        if (liftStateClass.isInstance(parentWizardState)) {
        }
        if (applyStateClass.isInstance(parentWizardState)) {
            ((ClassificationModelApplyLoader) ((WizardState) getparentWizardState())
                    .getMiningLoader()).buildModel(this);
        }
    }

    protected void loadNew() throws Exception {
        super.loadNew();
    }

    protected void refreshOld() throws Exception {
        super.refreshOld();
        performLoadOld();
    }

    protected void refreshNew() throws Exception {
        super.refreshNew();
    }

    /**
     * Perform custom postvalidation that is not covered by declarative
     * validation. This method is not a replacement for declarative validation
     * and needs to be used carefully. In most cases I expect this to be empty
     * since most of the validation can be performed declaratively. In cases
     * where the scope of the validation is much larger / open ended than the
     * data present in the screen (or requires a lot more than what just the
     * screen has) you may have to resort to doing validation here.
     * 
     * @param errors
     * @throws Exception
     */
    public boolean postValidate(Vector errors) throws Exception {
        boolean isValid = true;
        if (!super.postValidate(errors))
            return false;

        // The priors count is reset to 0 each time postValidate passes the base checks, so any
        // value set earlier is discarded.
        m_numberOfPriors = 0;

        return isValid;
    }

    //-------------------------------------------------------------------------
    public String getNumberOfPriors()
    {
      return Integer.toString(m_numberOfPriors);
    }
    
    //-------------------------------------------------------------------------
    public int getNumberOfPriorsInteger()
    {
      return m_numberOfPriors;
    }
    
    //-------------------------------------------------------------------------
    public void setNumberOfPriors( String numberOfPriors )
    {
      // Throws NumberFormatException if the string is not a valid integer.
      m_numberOfPriors = Integer.parseInt( numberOfPriors );
    }
  
  
}
