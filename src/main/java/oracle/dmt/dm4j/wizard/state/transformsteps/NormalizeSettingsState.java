/*
 * Holds the wizard step that assigns a normalization scheme to each attribute row of the data
 * step's model, which it reaches through the parent wizard state on every call instead of keeping
 * its own copy. When the wizard is launched from the activity guide, load fills every row with a
 * default scheme chosen from the step options, and setScheme writes each later choice back into
 * those options. Copying one scheme to several rows takes two steps: setCopyScheme stores the
 * source, then copySchemes runs CopySchemeStat under a progress dialog. CopySchemeStat recomputes
 * each row's statistics over a fresh database connection, and copySchemes stores the results
 * through setScheme.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.steps.NormalizeStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSNormalizeDataSource;
import oracle.dmt.dm4j.datasources.NormalizeDataSource;
import oracle.dmt.dm4j.datasources.NormalizeScheme;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Wizard step state holding the normalize scheme settings of the data step's attributes
 */
public class NormalizeSettingsState extends WizardStepState {

  /**
   * Options from an activity guide launch; stays null otherwise. The null case selects the plain
   * [0, 1] default in loadDefault and stops setScheme from mirroring choices into options.
   */
  protected NormalizeStepOptions m_options = null;

  /**
   * Scheme whose type and two arguments CopySchemeStat.run applies to every selected row; run
   * reads it without a null check, so it must be set before copySchemes is called.
   */
  private NormalizeScheme m_copyScheme = null;	

  public NormalizeSettingsState(WizardState parentState, String name, StepType type) {
    super(parentState, name, type);
    BrowserContext ctx = parentState.getBrowserContext();
    // Options are taken only when both conditions hold: an activity guide launch and options of
    // the normalize kind.
    if ((ctx.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) &&
        (ctx.getOptions() instanceof NormalizeStepOptions)) {
      m_options = (NormalizeStepOptions)ctx.getOptions();
    }
  }

  /**
   * The state becomes VALIDATED only when the error list holds no errors, otherwise DIRTY; this
   * step adds no checks of its own.
   */
  public void validate(Vector errors) throws Exception {
    if (!ValidationUtil.validationsContainsErrors(errors))
      setState(StepStateType.VALIDATED);
    else
      setState(StepStateType.DIRTY);
  }

  public void refresh() throws Exception {}

  public void load() throws Exception {
    loadDefault();
  }

  /* load default schemes if launched from activity guide */
  public void loadDefault () {
    // Any failure, such as a statistic that is not a Float, is printed and swallowed. Rows before
    // the failing one keep their new schemes and later rows get none.
    try {
      if ((getparentWizardState().getBrowserContext().getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE)) {
        // Row statistics come from the data step's model, and the same model object receives the
        // schemes.
        NormalizeDataSource ds = ((NormalizeDataState)getparentWizardState().getStep(StepType.DATA_STEP)).getModel();
        int nRow = ds.getRowCount();
        float kurtosis, skewness, mean, std, min, max;
        NormalizeScheme scheme;
        for (int i = 0; i < nRow; i++) {
          scheme = new NormalizeScheme();

          kurtosis = ((Float)ds.getData(NormalizeDataSource.ATTRIBUTE_KURT_IDX, i)).floatValue();
          skewness = ((Float)ds.getData(NormalizeDataSource.ATTRIBUTE_SKEW_IDX, i)).floatValue();
          mean = ((Float)ds.getData(NormalizeDataSource.ATTRIBUTE_MEAN_IDX, i)).floatValue();
          std = ((Float)ds.getData(NormalizeDataSource.ATTRIBUTE_STD_IDX, i)).floatValue();
          min = ((Float)ds.getData(NormalizeDataSource.ATTRIBUTE_MIN_IDX, i)).floatValue();
          max = ((Float)ds.getData(NormalizeDataSource.ATTRIBUTE_MAX_IDX, i)).floatValue();
          scheme.setComplexAttributeInfo(ds.getComplexAttribute(i));
          
          // Original and new statistics start equal, since no transform has been applied yet.
          scheme.setOrgStats(kurtosis, skewness, mean, std, min, max);
          scheme.setNewStats(kurtosis, skewness, mean, std, min, max);

          if (m_options == null) { /* min-max scheme to [0, 1] by default */
            scheme.setScheme(NormalizeScheme.SCALE, 0, 1);
            ds.setScheme(i, scheme);
          }
          else {
            // A sparse row gets SPARSE_SCALE only with the linear scale option; otherwise its
            // scheme gets no setScheme call but is still stored below. Sparse rows never take the
            // min-max or z-score branches.
            if (ds.getSparsityAttribute(i)) {
              if (m_options.isLinScaleScheme()) {
                scheme.setScheme(NormalizeScheme.SPARSE_SCALE, 0, 0);
              }
            }
            else if (m_options.isMinMaxScheme()) {
              // The min-max range comes from the options, e.g. min 0 and max 10 give SCALE(0, 10).
              scheme.setScheme(NormalizeScheme.SCALE,
                               m_options.getMinValue(), m_options.getMaxValue());
            }
            else {
              scheme.setScheme(NormalizeScheme.ZSCORE, 0, 0);
            }

            ds.setScheme(i, scheme);
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public NormalizeDataSource getModel() {
    NormalizeDataState dataState = (NormalizeDataState)getparentWizardState().getStep(StepType.DATA_STEP);
    return dataState.getModel();
  }

  /**
   * get scheme, if not available, return null
   */
  public NormalizeScheme getScheme(int row) {
    // Reads through the data step's model, so the result reflects any scheme stored by
    // loadDefault, setScheme or copySchemes.
    NormalizeDataState dataState = (NormalizeDataState)getparentWizardState().getStep(StepType.DATA_STEP);
    return dataState.getModel().getScheme(row);
  }

  /**
   * Wraps the row in a one-element Vector of Integer, the form clearSchemes passes on to the
   * model.
   */
  public void clearScheme(int row) {
    Vector sel = new Vector();
    sel.add(new Integer(row));
    clearSchemes(sel);
  }

  public void clearSchemes(Vector sel) {
    NormalizeDataState dataState = (NormalizeDataState)getparentWizardState().getStep(StepType.DATA_STEP);
    dataState.getModel().clearSchemes(sel);
  }

  public void setScheme(int row, NormalizeScheme scheme) {
    NormalizeDataState dataState = (NormalizeDataState)getparentWizardState().getStep(StepType.DATA_STEP);
    dataState.getModel().setScheme(row, scheme);
    // The choice is mirrored into the options: SCALE sets the min-max flag, ZSCORE clears it, and
    // any other type leaves it as is. Both arguments are always copied, so a ZSCORE(0, 0) choice
    // sets the min and max values to 0.
    if (m_options != null) {
      if (scheme.getType() == NormalizeScheme.SCALE)
        m_options.setMinMaxScheme(true);
      else if (scheme.getType() == NormalizeScheme.ZSCORE)
        m_options.setMinMaxScheme(false);
      m_options.setMinValue(scheme.getArg1());
      m_options.setMaxValue(scheme.getArg2());
    }
  }

  public void setCopyScheme(NormalizeScheme scheme) {
    m_copyScheme = scheme;	
  }

  public NormalizeScheme getCopyScheme() {
    return m_copyScheme;
  }

  /**
   * Returns null when the user cancels; otherwise returns the row indexes (Integer, in selection
   * order) whose statistics were computed. Each of those rows gets its new scheme through
   * setScheme, which also updates the options.
   */
  public ArrayList copySchemes(Vector selectedIndexes) throws Exception {
    Connection conn = null;
    ProgressBar progressBar = null;
    boolean isCancelled = false;
    CopySchemeStat stat = null;
    
    try{
      conn = DM4JConnectionManager.getDbConnection();
      // One connection serves every row's statistic query and is closed in the finally block
      // before any scheme is stored.
      stat = new CopySchemeStat(conn, selectedIndexes);

      progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
                                    ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"),
                                    stat, true);
      stat.setProgressBar(progressBar);
      // Results are read right after start returns. An error reaches the caller only when a single
      // row was selected; with several rows, failed rows are simply missing from the returned
      // list.
      progressBar.start(ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"), "");
      
      //Report error 
      if (selectedIndexes.size() == 1 && stat.getException() != null)
        throw stat.getException();
      
      if (progressBar.hasUserCancelled())
        isCancelled = true;
    }
    catch(Exception e){
      e.printStackTrace();
      throw e;
    }finally {
      try {
        if (conn != null)
          conn.close();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }	  
      
    // A cancel discards all computed schemes, including those finished before it.
    if (isCancelled)
      return null;
    else {
      ArrayList idxList = stat.getCopiedIndexes();
      ArrayList schemes = stat.getCopiedSchemes();
      Integer idx;
      
      /* set schemes into model */
      for (int i = 0; i < idxList.size(); i++) {
        // Run fills the index and scheme lists together, so position i in one matches position i
        // in the other.
        idx = (Integer)idxList.get(i);
        setScheme(idx.intValue(), (NormalizeScheme)schemes.get(i));
      }
      return idxList;
    }
  }
  
  /**
   * Runnable handed to the progress bar: it computes the copied schemes and reports back through
   * its fields, which copySchemes reads after the dialog ends.
   */
  class CopySchemeStat implements Runnable, Cancelable {

    private Connection m_conn;
    private ProgressBar m_progressBar = null;
    /**
     * Holds only the latest failure; a later row's error replaces an earlier one.
     */
    private Exception m_exception = null;
    private boolean m_canceled = false;
    private Vector m_selectedIndexes = null;

    private ArrayList m_copiedIndexes = null;
    private ArrayList m_copiedSchemes = null;

    public CopySchemeStat(Connection conn, Vector selectedIndexes) {
      m_conn = conn;
      m_selectedIndexes = selectedIndexes;
    }

    public void setProgressBar(ProgressBar progressBar) {
      m_progressBar = progressBar;
    }

    protected void setException(Exception ex) {
      m_exception = ex;
    }

    protected ProgressBar getProgressBar() {
      return m_progressBar;
    }

    public Exception getException() {
      return m_exception;
    }
    
    public ArrayList getCopiedIndexes() {
      return m_copiedIndexes;
    }
    
    public ArrayList getCopiedSchemes() {
      return m_copiedSchemes;
    }

    /**
     * Both lists are created fresh on each run, so they stay null if getting the data step fails
     * first.
     */
    public void run() {
      try {
        NormalizeDataState dataState = (NormalizeDataState)getparentWizardState().getStep(StepType.DATA_STEP);

        Enumeration enumIndx =  m_selectedIndexes.elements();
        m_copiedIndexes = new ArrayList();
        m_copiedSchemes = new ArrayList();
        while (enumIndx.hasMoreElements()) {
          Integer row = (Integer)enumIndx.nextElement();
          int idx = row.intValue();

          /* use the row's scheme, or build one from its column statistics */
          NormalizeScheme scheme = getScheme(idx);
          NormalizeDataSource ds = dataState.getModel();
          String attrib = (String)ds.getData(NormalizeDataSource.ATTRIBUTE_NAME_IDX, idx);
          NormalizeScheme newScheme;
          // An existing scheme object is reused and gets its type and arguments overwritten. A row
          // without one gets a new scheme built from its statistics, with original and new
          // statistics equal.
          if (scheme != null)
            newScheme = scheme;
          else {	
            newScheme = new NormalizeScheme();
            
            float kurtosis = ((Float)ds.getData(NormalizeDataSource.ATTRIBUTE_KURT_IDX, idx)).floatValue();
            float skewness = ((Float)ds.getData(NormalizeDataSource.ATTRIBUTE_SKEW_IDX, idx)).floatValue();
            float mean = ((Float)ds.getData(NormalizeDataSource.ATTRIBUTE_MEAN_IDX, idx)).floatValue();
            float std = ((Float)ds.getData(NormalizeDataSource.ATTRIBUTE_STD_IDX, idx)).floatValue();
            float min = ((Float)ds.getData(NormalizeDataSource.ATTRIBUTE_MIN_IDX, idx)).floatValue();
            float max = ((Float)ds.getData(NormalizeDataSource.ATTRIBUTE_MAX_IDX, idx)).floatValue();
            newScheme.setComplexAttributeInfo(ds.getComplexAttribute(idx));
           
            newScheme.setOrgStats(kurtosis, skewness, mean, std, min, max);
            newScheme.setNewStats(kurtosis, skewness, mean, std, min, max);
          }

          newScheme.setScheme(m_copyScheme.getType(), m_copyScheme.getArg1(),
                              m_copyScheme.getArg2());

          NormalizeSchemeStat schemeStat = null;

          // The statistic source depends on the data: multiple-record data uses the attribute-name
          // and value mappings, a CDS model uses its sampled input, and any other model reads the
          // schema and table directly.
          if (dataState.isMultipleRecordCaseFormat()) {
            schemeStat = new NormalizeSchemeStat(m_conn, dataState.getSelectedSchemaName(),
                                          dataState.getSelectedTableName(),
                                          dataState.getAttributeNameMapping(),
                                          dataState.getValueMapping(),
                                          dataState.isSingleMetric(),
                                          attrib, newScheme);
          }
          else {
              if (ds instanceof CDSNormalizeDataSource) {
                  CDSNormalizeDataSource cds = (CDSNormalizeDataSource)ds;
                  schemeStat = new CDSNormalizeSchemeStat(m_conn, cds.getSampledInputCDS(), attrib, newScheme);
              }
              else {                  
                  schemeStat = new NormalizeSchemeStat(m_conn, dataState.getSelectedSchemaName(),
                                                dataState.getSelectedTableName(),
                                                attrib, newScheme);
              }
          }
          
          // A failing row is skipped and its error recorded, and the loop goes on with the next
          // row.
          try {
            NormalizeScheme updScheme = schemeStat.getStat();
            m_copiedSchemes.add(updScheme);
            m_copiedIndexes.add(row);
          }
          catch (Exception e) {
            setException(e);
          }
        }
        // Done status is set on both paths, so the progress dialog can close even after an error.
        getProgressBar().setDoneStatus();
      }
      catch (Exception e) {
        setException(e);
        getProgressBar().setDoneStatus();
      }
    }

    public boolean isCancelled() {
      return m_canceled;
    }

    public void cancel() {
      m_canceled = true;
    }
  }
}
