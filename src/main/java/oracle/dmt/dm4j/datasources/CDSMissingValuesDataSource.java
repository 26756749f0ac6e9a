package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.odm.binning.DM4JTransformation;

/**
 * Provides missing value data for logical data sources whose physical data
 * sources are tables (or views).
 * 
 */
public class CDSMissingValuesDataSource extends MissingValuesDataSource {
	protected CDSMissingValuesDataSource(Connection conn) throws Exception{
		super(conn);
	}
	/**
	 * Constructor. Called from the wizard states where we want to prompt user
	 * for missing value treatments.
	 * 
	 * @param conn
	 * @param lds
	 * @param userSchemaName
	 * @param resultViewName
	 * @param originalResultViewName
	 * @param autoRun
	 * @throws Exception
	 */
	public CDSMissingValuesDataSource(Connection conn,
			DiscretizationLDSDataSource lds, String userSchemaName,
			String resultViewName, String originalResultViewName, boolean autoRun)
			throws Exception {
		// The five-argument constructor does all setup first, so m_autoRun is set only after the
		// sampling view and any transactional tables already exist.
		this(conn, lds, userSchemaName, resultViewName, originalResultViewName);
		m_autoRun = autoRun;
	}

	/**
	 * Constructor. Called from the wizard states where we want to prompt user
	 * for missing value treatments.
	 * 
	 * @param conn
	 * @param lds
	 * @param userSchemaName
	 * @param resultViewName
	 * @param originalResultViewName
	 * @throws Exception
	 */
	public CDSMissingValuesDataSource(Connection conn,
			DiscretizationLDSDataSource lds, String userSchemaName,
			String resultViewName, String originalResultViewName) throws Exception {
		super(conn);
		this.m_preferences = UserPreferences.getInstance();

		// Labels are set before any field is read, because the rest of construction relies only on
		// the connection the superclass received.
		setLabels(false);

		this.m_lds = lds;
		// TODO: Get rid of casting
		if (lds instanceof CDSLDSDataSource) {
			m_sampledInputCDS = ((CDSLDSDataSource) lds)
					.getSampledDataStructure();
			m_origInputCDS = ((CDSLDSDataSource) lds).getOriginalDataStructure();
		}
		m_userSchemaName = userSchemaName;
		// A null name means this object generated the view name itself, so m_bRemoveResultView
		// marks the view for removal; a name passed in is left in place.
		if (resultViewName == null) {
			this.m_resultViewName = ValidationUtil.createUniqueTableName(
					RESULT_VIEW_NAME, conn, "");
			m_bRemoveResultView = true;
		} else {
			this.m_resultViewName = resultViewName;
		}
		if (originalResultViewName == null) {
			this.m_originalResultViewName = ValidationUtil.createUniqueTableName(
					RESULT_VIEW_NAME, conn, "");
			m_bRemoveResultView = true;
		} else {
			this.m_originalResultViewName = originalResultViewName;
		}

		// m_sampledInputCDS is set only when lds is a CDSLDSDataSource; for any other type it is
		// still null here and these calls fail.
		String caseTable = m_sampledInputCDS.getCaseTable();
		String caseSchema = m_sampledInputCDS.getCaseSchema();

		// A non-empty case table wins over transactional handling. Schema and table are each
		// double-quoted, so a case table named SALES in schema DM gives "DM"."SALES".
		if (null != caseTable && caseTable.length() != 0) {
			if(null != caseSchema && caseSchema.length() != 0){
				m_sDataLocation = "\"" + caseSchema + "\".\"" + caseTable + "\"";
			}else{
				m_sDataLocation = "\"" + caseTable + "\"";
			}
			
			// Builds m_helper as a side effect; createData, getQtileStats and the
			// complex-attribute paths all call m_helper without a null check.
			getSampledDataLocation();
		} else if(false == m_sampledInputCDS.isSingleMetric()){
			m_sDataLocation = m_sampledInputCDS.getDataLocation();
			m_samplingTableName = ValidationUtil.createUniqueTableName(
					SAMPLING_TABLE_PREFIX, conn, "");
			m_attributeMapping = m_sampledInputCDS.getAttributeNameColumn();
			m_valueMapping = m_sampledInputCDS.getValueColumn();
			m_seqIdMapping = m_sampledInputCDS.getCaseIdColumn();
			m_isTransactional = true;
	        
			m_numericalDiscretizationTableName = ValidationUtil
					.createUniqueTableName(NUMERIC_BIN_TABLE_PREFIX, conn, "");
			m_categoricalDiscretizationTableName = ValidationUtil
					.createUniqueTableName(CATEGORIC_BIN_TABLE_PREFIX, conn, "");
			// The numeric and categorical bin tables get unique names first and are then created
			// physically, so later binning steps can write into them.
			DM4JTransformation.createPhysicalTables(conn,
					m_numericalDiscretizationTableName,
					m_categoricalDiscretizationTableName,
					m_userSchemaName);
			m_sampledInternallySampledCDS = new ComplexDataStructure(m_sampledInputCDS.getName()+"_SAMPLED", null, null, null);
			TXColumn txt = m_sampledInputCDS.getTXColumn();
			m_sampledInternallySampledCDS.addTxDataSource(txt);
			// Both view definitions target the same m_resultViewName; one reads the internally
			// sampled location, the other the full data location.
			m_txSampledViewDefinition = createTXViewDefinition(m_sampledInternallySampledCDS.getDataLocation(), 
					m_userSchemaName,
					m_resultViewName);
			m_txViewDefinition = createTXViewDefinition(m_sDataLocation, 
					m_userSchemaName,
					m_resultViewName);
			
		}else{
			// Single-metric data with no case table still uses the helper-built sampling view.
			getSampledDataLocation();
		}

	}

	/**
	 * Constructor. Called from the activity. No prompting required. Missing
	 * value data already exists in the activity.
	 * 
	 * @param conn
	 * @param lds
	 * @param userSchemaName
	 * @param resultViewName
	 * @param originalResultViewName
	 * @param sampleDataLocation
	 * @param attributeNameColumn
	 * @param valueColumn
	 * @param seqIdMapping
	 * @throws Exception
	 */
	public CDSMissingValuesDataSource(Connection conn,
			DiscretizationLDSDataSource lds, String userSchemaName,
			String resultViewName, String originalResultViewName, String sampleDataLocation,
			String attributeNameColumn, String valueColumn,
			String seqIdMapping) throws Exception {

		super(conn, lds, userSchemaName, resultViewName, originalResultViewName, sampleDataLocation, attributeNameColumn,
				valueColumn, seqIdMapping, false);
	}

	/**
	 * implementation of inherited method
	 */
	public String getSampledDataLocation() {

		// Returns null when the input structure never came from a CDSLDSDataSource.
		if (m_sampledInputCDS == null) {
			return null;
		}

		// The helper is created once and reused, so m_collectColumnNames is read only on the first
		// call.
		if (null == m_helper) {
			m_helper = new CDSDataSource(this, m_collectColumnNames);
		}

		return m_helper.getSamplingViewDefinition();
	}
	
	/**
	 * Creates intermediate input and result tables/views. 
	 * @throws Exception
	 */
	protected void createData() throws Exception {
		m_helper.createData();
		m_helper.intSparseAttributes();
	}
	
	/**
	 * This function implements a 2D specific quantile and bin calulation
	 * @param conn
	 * @param quantilesArray
	 * @param minMax
	 * @param name
	 * @param row
	 */
	protected void getQtileStats(Connection conn, Vector quantilesArray,
			Hashtable minMax, String name, int row) {
		m_helper.quantileBinning2D(conn, quantilesArray, minMax, name, row);
	}
	

	/**
	 * Fills histogram data into the data source
	 */
	public int[] getNumericFrequency(Connection conn, String attributeName,
			int row, boolean equalWidth) {
		
		int[] frequency = null;
		// Categorical rows are counted against the sampled view; numeric rows go to the superclass
		// unless they carry a complex attribute, in which case the helper handles them.
		if (!isNumeric(row)) {
			frequency = getCategoricAttributeFrequency(conn, row, attributeName, getSampledDataLocation());
		} else if (((String) getData(DiscretizeDataSource.COLUMN_NAMES.COMPLEX_ATTRIBUTE, row)) == null ) {
			frequency = super.getNumericFrequency(conn, attributeName, row, equalWidth);		
		} else {
			frequency = m_helper.getNumericFrequency(conn, attributeName, row, equalWidth);
		}
		return frequency;
	}
	
	/**
	 * Gets stats and unique values for numerical transactional data source
	 */
	protected void processNumTxSource(String attributeName, String complexAttr, String location, Object propObj, Hashtable fills) throws Exception {
		m_helper.processNumTxSource(attributeName, complexAttr, location, propObj, fills);
	}
	
	
	/**
	 * 
	 * @param conn
	 * @param row
	 * @param quantilesArray
	 * @param attributeName
	 * @param dataLocation
	 */
	public void getEqualWidth2ndorderStats(Connection conn, int row,
			double[] quantilesArray, String attributeName, String dataLocation) {
		
		// Rows with no complex attribute are plain case-table columns and use the superclass
		// statistics.
		if (((String) getData(DiscretizeDataSource.COLUMN_NAMES.COMPLEX_ATTRIBUTE, row)) == null ) {
			super.getEqualWidth2ndorderStats(conn, row, quantilesArray, attributeName, dataLocation);
		} else {
			m_helper.getEqualWidth2ndorderStats(conn, row, quantilesArray, attributeName, dataLocation);
		}
	}
}
