/*
 * Computes a before-and-after preview of one attribute's statistics under a chosen normalization
 * scheme. Each constructor stores the source (schema and table with optional attribute-name and
 * value mappings, or a sampled complex data structure) and then calls loadDefaults, which previews
 * the scheme it was given, so building an instance already queries the database. getPreviewData
 * runs a PreviewDataSource under a progress dialog on a fresh connection and caches it per scheme
 * type and arguments. The preview also leaves its new statistics in this object's m_new fields for
 * the getters.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.Vector;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DBDataSource;
import oracle.dmt.dm4j.datasources.NormalizeScheme;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * State for previewing the statistics of a normalize scheme on one attribute
 */
public class NormalizeState {

  String m_schemaName = null;
  String m_tableName = null;
  String m_attributeNameMapping = null;
  String m_valueNameMapping = null;
  /**
   * True only when both mappings are non-null; it selects the mapping form of the statistic query
   * in PreviewDataSource.
   */
  boolean m_isTransaction = true;
  boolean m_bSingleMetric = false;
  String m_attrib = null;
  NormalizeScheme m_scheme = null;
  /**
   * When true the preview shows four rows (mean, std, min, max); when false it adds kurtosis and
   * skewness for six.
   */
  private boolean m_isNormalized = false;
  private boolean m_save = false;
  /**
   * Last completed preview; null before the first one, after a cancel and after a failure.
   */
  protected PreviewDataSource m_ds = null;

  /**
   * Type and arguments of the cached preview. They are set only after a preview completes without
   * a cancel, and getPreviewData compares requests against them.
   */
  protected int m_schemeType;
  protected float m_arg1;
  protected float m_arg2;

  /**
   * Filled by PreviewDataSource.createData from the computed scheme, so they hold the statistics
   * of the last preview that reached that point.
   */
  protected float m_newKurtosis;
  protected float m_newSkewness;
  protected float m_newMean;
  protected float m_newStd;
  protected float m_newMin;
  protected float m_newMax;

  /**
   * Kept by the CDS constructors, which take their schema and table names from this structure.
   */
  protected ComplexDataStructure m_sampledCDS;

  /**
   * Calls loadDefaults last, so every field it reads must be set above it.
   */
  public NormalizeState(String schemaName, 
		  				String tableName, 
		  				String attributeNameMapping, 
		  				String valueNameMapping, 
		  				boolean bSingleMetric, 
		  				String attrib, 
		  				NormalizeScheme scheme,
		  				boolean isNormalized) throws Exception {
	  m_schemaName = schemaName;
	  m_tableName = tableName;
	  m_attrib = attrib;
	  m_scheme = scheme;
	  m_isNormalized = isNormalized;
	  m_attributeNameMapping = attributeNameMapping;
	  m_valueNameMapping = valueNameMapping;
	  m_isTransaction = (attributeNameMapping!=null) && (valueNameMapping!=null);
	  m_bSingleMetric = bSingleMetric;
	  loadDefaults();
  }
  
  /**
   * m_bSingleMetric is not set here and keeps its default of false.
   */
  public NormalizeState(ComplexDataStructure cds, 
			String attributeNameMapping, 
			String valueNameMapping, 
			String attrib, 
			NormalizeScheme scheme,
			boolean isNormalized) throws Exception{
	  m_sampledCDS = cds;
	  m_schemaName = cds.getCaseSchema();
	  m_tableName = cds.getCaseTable();
	  m_attrib = attrib;
	  m_scheme = scheme;
	  m_isNormalized = isNormalized;
	  m_attributeNameMapping = attributeNameMapping;
	  m_valueNameMapping = valueNameMapping;
	  m_isTransaction = ((attributeNameMapping!=null) && (valueNameMapping!=null));
	  loadDefaults();
  }
  
  public NormalizeState(String schemaName, 
		  				String tableName, 
		  				String attrib, 
		  				NormalizeScheme scheme, 
		  				boolean isNormalized) throws Exception {
	  // Null mappings make the state non-transactional, with single metric false.
	  this(schemaName, tableName, null, null, false, attrib, scheme, isNormalized);
  }
  
  public NormalizeState(ComplexDataStructure cds, 
							String attrib, 
							NormalizeScheme scheme, 
							boolean isNormalized) throws Exception{
	  this(cds, null, null, attrib, scheme, isNormalized);
  }
  
  public void validate(Vector errors) throws Exception {
  }

  public boolean isNormalized() {
    return m_isNormalized;
  }
  
  public boolean isTransactional() {
	  return m_isTransaction;
  }
  
  public PreviewDataSource getModel() {
    return m_ds;
  }

  public NormalizeScheme getScheme() {
    return m_scheme;
  }

  public String getSchema() {
    return m_schemaName;
  }

  public String getTable() {
    return m_tableName;
  }

  public String getAttribute() {
    return m_attrib;
  }

  public int getSchemeType() {
    return m_schemeType;
  }

  public float getArg1() {
    return m_arg1;
  }

  public float getArg2() {
    return m_arg2;
  }

  public float getNewKurtosis() {
    return m_newKurtosis;
  }

  public float getNewSkewness() {
    return m_newSkewness;
  }

  public float getNewMean() {
    return m_newMean;
  }

  public float getNewStd() {
    return m_newStd;
  }

  public float getNewMin() {
    return m_newMin;
  }

  public float getNewMax() {
    return m_newMax;
  }
  
  /**
   * Default by type: MEAN gives 1, SCALE gives 0, any other type gives 0.
   */
  private float getDefaultArg1(int schemeType) {
    float arg1 = 0;
    if (schemeType == NormalizeScheme.MEAN)
      arg1 = 1;
    else if (schemeType == NormalizeScheme.SCALE)
      arg1 = 0;
    return arg1;
  }

  /**
   * Default by type: MEAN gives 0, SCALE gives 1, any other type gives 0, so SCALE defaults to the
   * range [0, 1].
   */
  private float getDefaultArg2(int schemeType) {
    float arg2 = 0;
    if (schemeType == NormalizeScheme.MEAN)
      arg2 = 0;
    else if (schemeType == NormalizeScheme.SCALE)
      arg2 = 1;
    return arg2;
  }

  /**
   * Only a positive cached argument is used: with m_arg1 at 0.5 the result is 0.5, while 0 or -2
   * under SCALE falls back to 0.
   */
  public float getArg1(int schemeType) {
    return (m_arg1 > 0.0f) ? m_arg1 : getDefaultArg1(schemeType);
  }

  /**
   * Same rule as getArg1: an m_arg2 of 0 gives 1 under SCALE and 0 under MEAN.
   */
  public float getArg2(int schemeType) {
    return (m_arg2 > 0.0f) ? m_arg2 : getDefaultArg2(schemeType);
  }

  /**
   * Returns the cached preview when the type and both arguments match exactly; otherwise computes
   * a new one. The result is null if the user cancels.
   */
  public PreviewDataSource getPreviewData(int schemeType, float arg1, float arg2) throws Exception {

    Connection conn = null;
    ProgressBar progressBar = null;

    try{
      // Float comparison is exact, so 1.0 and 0.99999 count as different requests.
      if ((m_ds != null) && (m_schemeType == schemeType) && (m_arg1 == arg1) && (m_arg2 == arg2))
        return m_ds;

      conn = DM4JConnectionManager.getDbConnection();

      // m_ds is replaced before the run, so the old preview is lost even if this one fails or is
      // cancelled.
      m_ds = new PreviewDataSource(conn, schemeType, arg1, arg2);

      progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
                                    ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"),
                                    m_ds, true);
      m_ds.setProgressBar(progressBar);
      // Results and any error are read right after start returns.
      progressBar.start(ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"), "");
      
      if (m_ds.getException() != null) 
        throw m_ds.getException();
      
      /* check if user cancel the thread */
      if (progressBar.hasUserCancelled())
        m_ds = null;
      else {
        // Cache keys are updated only on success, so a cancelled request is computed again on the
        // next call.
        m_schemeType = schemeType;
        m_arg1 = arg1;
        m_arg2 = arg2;
      }
    }
    catch(Exception e){
      // On any failure the preview is dropped before the error goes to the caller.
      m_ds = null;
      throw e;
    }finally {
      try {
        // Errors from closing are ignored, so they cannot replace the result or the original
        // error.
        if (conn != null)
          conn.close();
      }
      catch (Exception e) { }
    }
    return m_ds;
  }

  public void setSave(boolean save) {
    m_save = save;
  }

  public boolean getSave() {
    return m_save;
  }
  
  /**
   * Previews the scheme given to the constructor, using its own type and arguments.
   */
  protected void loadDefaults() throws Exception {
	  /* preview with the current scheme's settings */
	  getPreviewData(m_scheme.getType(), m_scheme.getArg1(), m_scheme.getArg2());
  }
  
  /**
   * Three-column table of statistic name, original value and new value. As an inner class it reads
   * the outer state's scheme, source names and flags, and writes the outer m_new fields.
   */
  public class PreviewDataSource extends DBDataSource {

    protected final int COLUMN_COUNT = 3;
    protected final String NAME_COLUMN =       ResourceUtilities.getUILabel("NORMALIZE_SCHEME_STATISTICS");
    protected final String ORG_VALUE_COLUMN =  ResourceUtilities.getUILabel("NORMALIZE_SCHEME_ORG_VALUES");
    protected final String NEW_VALUE_COLUMN =  ResourceUtilities.getUILabel("NORMALIZE_SCHEME_NEW_VALUES");

    protected final int NAME_IDX = 0;
    public final int ORG_VALUE_IDX = 1;
    public final int NEW_VALUE_IDX = 2;

    /**
     * These shadow the outer fields of the same names; inside this class they are the requested
     * values, not the cached ones.
     */
    protected int m_schemeType;
    protected float m_arg1;
    protected float m_arg2;

    public PreviewDataSource(Connection conn, int schemeType, float arg1, float arg2) {
      super(conn);
      m_schemeType = schemeType;
      m_arg1 = arg1;
      m_arg2 = arg2;
    }

    /**
     * Transactional states pass the mappings and the single-metric flag; other states query by
     * schema, table and attribute only.
     */
    protected NormalizeSchemeStat getNormalizeSchemeStat(NormalizeScheme scheme)
                                    throws Exception {
      NormalizeSchemeStat stat = null;
      
	  if (m_isTransaction)
       stat = new NormalizeSchemeStat(m_conn, m_schemaName,
		                                              m_tableName,
		                                              m_attributeNameMapping,
		                                              m_valueNameMapping,
		                                              m_bSingleMetric,
		                                              m_attrib, scheme);
      else 
        stat = new NormalizeSchemeStat(m_conn, m_schemaName,
                                                  m_tableName,
                                                  m_attrib, scheme);

      return stat;
    }

    /* Get normalize statistics of old and new values */
	  protected void createData() throws Exception {
        
      // Row order here must match the NEW_VALUE rows below: normalized rows are mean, std, min,
      // max, and otherwise kurtosis and skewness come first.
      if (m_isNormalized) {
          addRows(NAME_IDX, 4);
          setData(NAME_IDX, 0, ResourceUtilities.getUILabel("NORMALIZE_SCHEME_AVG_VALUE"));
          setData(ORG_VALUE_IDX, 0, new Float(m_scheme.getOrgMean()));
          setData(NAME_IDX, 1, ResourceUtilities.getUILabel("NORMALIZE_SCHEME_STD_VALUE"));
          setData(ORG_VALUE_IDX, 1, new Float(m_scheme.getOrgStd()));
          setData(NAME_IDX, 2, ResourceUtilities.getUILabel("NORMALIZE_SCHEME_MIN_VALUE"));
          setData(ORG_VALUE_IDX, 2, new Float(m_scheme.getOrgMin()));
          setData(NAME_IDX, 3, ResourceUtilities.getUILabel("NORMALIZE_SCHEME_MAX_VALUE"));
          setData(ORG_VALUE_IDX, 3, new Float(m_scheme.getOrgMax()));
      } 
      else {    	  
          addRows(NAME_IDX, 6);
          setData(NAME_IDX, 0, ResourceUtilities.getUILabel("NORMALIZE_SCHEME_KURT_VALUE"));
          setData(ORG_VALUE_IDX, 0, new Float(m_scheme.getOrgKurtosis()));
          setData(NAME_IDX, 1, ResourceUtilities.getUILabel("NORMALIZE_SCHEME_SKEW_VALUE"));
          setData(ORG_VALUE_IDX, 1, new Float(m_scheme.getOrgSkewness()));
          setData(NAME_IDX, 2, ResourceUtilities.getUILabel("NORMALIZE_SCHEME_AVG_VALUE"));
          setData(ORG_VALUE_IDX, 2, new Float(m_scheme.getOrgMean()));
          setData(NAME_IDX, 3, ResourceUtilities.getUILabel("NORMALIZE_SCHEME_STD_VALUE"));
          setData(ORG_VALUE_IDX, 3, new Float(m_scheme.getOrgStd()));
          setData(NAME_IDX, 4, ResourceUtilities.getUILabel("NORMALIZE_SCHEME_MIN_VALUE"));
          setData(ORG_VALUE_IDX, 4, new Float(m_scheme.getOrgMin()));
          setData(NAME_IDX, 5, ResourceUtilities.getUILabel("NORMALIZE_SCHEME_MAX_VALUE"));
          setData(ORG_VALUE_IDX, 5, new Float(m_scheme.getOrgMax()));
      }

      // A fresh scheme carries the requested type and arguments plus the original statistics, so a
      // preview never changes m_scheme itself.
      NormalizeScheme scheme = new NormalizeScheme();
      scheme.setScheme(m_schemeType, m_arg1, m_arg2);
      
      scheme.setOrgStats(m_scheme.getOrgKurtosis(), m_scheme.getOrgSkewness(),
                         m_scheme.getOrgMean(), m_scheme.getOrgStd(),
                         m_scheme.getOrgMin(), m_scheme.getOrgMax());
      
      scheme.setComplexAttributeInfo(m_scheme.getComplexAttributeInfo());
      
      // getStat computes the new statistics over the connection; a failure propagates out of
      // createData.
      NormalizeSchemeStat stat = getNormalizeSchemeStat(scheme);
      NormalizeScheme cur_scheme = stat.getStat();
      // Same branch as above, so each new value lands beside its original.
      if (m_isNormalized) {
        setData(NEW_VALUE_IDX, 0, new Float(cur_scheme.getNewMean()));
        setData(NEW_VALUE_IDX, 1, new Float(cur_scheme.getNewStd()));
        setData(NEW_VALUE_IDX, 2, new Float(cur_scheme.getNewMin()));
        setData(NEW_VALUE_IDX, 3, new Float(cur_scheme.getNewMax()));
      }
      else {
        setData(NEW_VALUE_IDX, 0, new Float(cur_scheme.getNewKurtosis()));
        setData(NEW_VALUE_IDX, 1, new Float(cur_scheme.getNewSkewness()));
        setData(NEW_VALUE_IDX, 2, new Float(cur_scheme.getNewMean()));
        setData(NEW_VALUE_IDX, 3, new Float(cur_scheme.getNewStd()));
        setData(NEW_VALUE_IDX, 4, new Float(cur_scheme.getNewMin()));
        setData(NEW_VALUE_IDX, 5, new Float(cur_scheme.getNewMax()));
      }

      /* Set outputs */
      m_newKurtosis = cur_scheme.getNewKurtosis();
      m_newSkewness = cur_scheme.getNewSkewness();
      m_newMean = cur_scheme.getNewMean();
      m_newStd = cur_scheme.getNewStd();
      m_newMin = cur_scheme.getNewMin();
      m_newMax = cur_scheme.getNewMax();
    }

    /**
     * Declares three columns starting at NAME_IDX and returns their headers in index order.
     */
    protected ArrayOneDModel createColumns () throws Exception {
      addColumns (NAME_IDX,  COLUMN_COUNT);
      return (new ArrayOneDModel(new String[] { NAME_COLUMN, ORG_VALUE_COLUMN, NEW_VALUE_COLUMN }));
    }
  }
}
