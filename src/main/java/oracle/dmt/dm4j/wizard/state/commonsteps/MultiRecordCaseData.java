package oracle.dmt.dm4j.wizard.state.commonsteps;

import java.util.Vector;

import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

/*
 * These are the data steps of the MRC wizard.
 */
public class MultiRecordCaseData extends DataState {

	/**
	 * Page hiding is off for this step.
	 */
	public MultiRecordCaseData(
			WizardState parentState,
			String stepStateName,
			StepType s) {
		super(parentState, stepStateName, s,false);	
	}

	private boolean m_multipleRecordCaseFormat = false;
	private StringBuffer m_sequenceIDMapping = new StringBuffer(0);
	private StringBuffer m_attributeNameMapping = new StringBuffer(0);
	private StringBuffer m_valueMapping = new StringBuffer(0);
	private boolean m_bSingleMetric = false;
	private boolean m_isOnlyTransactional = false;
	
	/**
	 * m_isOnlyTransactional
	 * 
	 * Marks the data as transactional only; this forces the
	 * multiple record case format on.
	 * 
	 * @param val boolean
	 */
	public void setIsOnlyTransactional(boolean val) {
		// Turning transactional on forces the multi-record format on; turning it off leaves the
		// format as it was.
		if(val) {
			m_multipleRecordCaseFormat = true;
		}
		this.m_isOnlyTransactional = val;
	}
	
	/**
	 * isOnlyTransactional
	 * 
	 * @return true if the data is transactional only
	 */
	public boolean isOnlyTransactional(){
		return this.m_isOnlyTransactional;
	}
	/* (non-Javadoc)
	 * @see oracle.dmt.dm4j.wizard.state.commonsteps.DataState#validate(java.util.Vector)
	 */
	public void validate(Vector validationErrors) throws Exception
	{
		// The base call marks the step VALIDATED; the result below then overrides that.
		super.validate(validationErrors);
		
		// Only detailed validations of MRC should
		// take place if the MRC Data State is internally
		// valid.
		if (validationErrors.isEmpty())
		{
			validateMultipleRecordCaseMapping(validationErrors);
		}
		
		
		if(!ValidationUtil.validationsContainsErrors(validationErrors))
		{
			setState(StepStateType.VALIDATED);
		}else{
			setState(StepStateType.DIRTY);
		}
	}
	
	public void refresh() throws Exception
	{
		super.refresh();
		// A refresh may change schema or table, so column mappings chosen earlier are dropped.
		clearMappingColumns();
	}
	
	public void load() throws Exception
	{
		// Call DataState::load() to load the schemas,
		// load the default schema, and load the tables.
		super.load();
		loadDefaultRecordCaseFormat();
		
		// When data selection is locked, the data page is shown again, since the load may have
		// hidden it.
		if (!allowDataSelection()) {
			enablePage(true);
		}
	}
	
	private void loadDefaultRecordCaseFormat()
	{
		LaunchPoint launchPoint = getparentWizardState().getBrowserContext().getLaunchPoint();
		// An activity guide launch keeps the current format and mappings.
		if (launchPoint.equals(LaunchPoint.ACTIVITY_GUIDE))
			return;
		
		if(this.m_isOnlyTransactional){
			m_multipleRecordCaseFormat = true;
		}else{
			m_multipleRecordCaseFormat = false;
		}
		clearMappingColumns();
	}
	
	public void clearMappingColumns() {
		m_sequenceIDMapping.delete(0, m_sequenceIDMapping.length());
		m_attributeNameMapping.delete(0, m_attributeNameMapping.length());
		m_valueMapping.delete(0, m_valueMapping.length());
		m_bSingleMetric = false;		
	}

	public boolean isMultipleRecordCaseFormat() {
		return m_multipleRecordCaseFormat;
	}

	public void setMultipleRecordCaseFormat(boolean multipleRecordCaseFormat) {
		// True only when the new value differs from the current one.
		if (!m_multipleRecordCaseFormat == multipleRecordCaseFormat)
		{
			// Don't allow dirty transitions from unloaded
			// This is a bit of a hack for now.
			if ((getState() == StepStateType.VALIDATED))
				setState(StepStateType.DIRTY);
			m_multipleRecordCaseFormat = multipleRecordCaseFormat;
		}
	}

	public String getSequenceIDMapping() {
		return m_sequenceIDMapping.toString();
	}

	public void setSequenceIDMapping(String sequenceIDMapping) {
		if(sequenceIDMapping != null && !sequenceIDMapping.equals(m_sequenceIDMapping.toString()))
		{
			// Don't allow dirty transitions from unloaded
			// This is a bit of a hack for now.
			if ((getState() == StepStateType.VALIDATED))
				setState(StepStateType.DIRTY);
			m_sequenceIDMapping = new StringBuffer(sequenceIDMapping);
		}	
	}

	public String getAttributeNameMapping() {
		return m_attributeNameMapping.toString();
	}

	public void setAttributeNameMapping(String attributeNameMapping) {
		if (attributeNameMapping != null && !attributeNameMapping.equals(m_attributeNameMapping.toString()))
		{
			// Don't allow dirty transitions from unloaded
			// This is a bit of a hack for now.
			if ((getState() == StepStateType.VALIDATED))
				setState(StepStateType.DIRTY);
			m_attributeNameMapping = new StringBuffer(attributeNameMapping);
		}
	}

	public String getValueMapping() {
		return m_valueMapping.toString();
	}

	public boolean isSingleMetric() {
		return m_bSingleMetric;
	}	
	
	public void setValueMapping(String valueMapping) {
		if (valueMapping != null && !valueMapping.equals(m_valueMapping.toString()))
		{
			// Don't allow dirty transitions from unloaded
			// This is a bit of a hack for now.
			if ((getState() == StepStateType.VALIDATED))
				setState(StepStateType.DIRTY);
			m_valueMapping = new StringBuffer(valueMapping);
		}
	}
	
	public void setSingleMetric(boolean attributeMapping) {		
		// Unlike the other setters, this marks the step DIRTY even when the value is unchanged.
		if (getState() == StepStateType.VALIDATED)
			setState(StepStateType.DIRTY);
		m_bSingleMetric = attributeMapping;	
	}
	
	
	private void validateMultipleRecordCaseMapping(Vector validationErrors) throws Exception
	{
		// Don't perform additional checks if we aren't 
		// using a MultipleRecordCaseFormat.
		if (!m_multipleRecordCaseFormat)
			return;
		
		// All three mappings empty gives one combined error instead of three separate ones.
		if(m_multipleRecordCaseFormat && m_sequenceIDMapping.length() == 0 &&
				m_attributeNameMapping.length() == 0 && m_valueMapping.length() == 0)
		{
			validationErrors.add(new StateValidation(DataStateError.MRC_NAMES_EMPTY));
			return;
		}
		
		if(m_sequenceIDMapping.length() == 0)
		{
			final String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
			final String[] args = new String[] { 
					ResourceUtilities.getUILabel("MRC_FORMAT_SEQUENCE_ID")};
			validationErrors.add(new StateValidation(DataStateError.SEQUENCE_ID_MAPPING_EMPTY, msg, args));				
		}
		
		if(m_attributeNameMapping.length() == 0)
		{
			final String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
			final String[] args = new String[] { 
					ResourceUtilities.getUILabel("MRC_FORMAT_ATTRIBUTE_NAME")};
			validationErrors.add(new StateValidation(DataStateError.ATTRIBUTE_NAME_MAPPING_EMPTY, msg, args));				
		}
			
		if(m_valueMapping.length() == 0)
		{
			final String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
			final String[] args = new String[] { 
					ResourceUtilities.getUILabel("MRC_FORMAT_VALUE")};
			validationErrors.add(new StateValidation(DataStateError.VALUE_MAPPING_EMPTY, msg, args));				
		}
		
		// The three mappings must be distinct. Two empty mappings also compare equal, so missing
		// fields can add this error as well.
		if(m_valueMapping.toString().equals(m_attributeNameMapping.toString())
				|| m_valueMapping.toString().equals(m_sequenceIDMapping.toString())
				|| m_sequenceIDMapping.toString().equals(m_attributeNameMapping.toString()))
		{
			validationErrors.add(new StateValidation(DataStateError.MRC_DUPLICATE_NAMES));
		}
	}
	
	/**
	 * Runs the mapping checks into a fresh list without changing the step state.
	 */
	public Vector validateMultipleRecordCaseMapping() throws Exception
	{
		Vector validationErrors = new Vector();
		validateMultipleRecordCaseMapping(validationErrors);
		return validationErrors;
	}
	
	public boolean allowDataFormatSelection(){
		LaunchPoint launchPoint = getparentWizardState().getBrowserContext().getLaunchPoint();
		if(launchPoint.equals(LaunchPoint.ACTIVITY_GUIDE)){
			return false;
		}
		return true;
	}

}
