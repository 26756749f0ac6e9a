/*
 * Applies a predefined binning strategy to every attribute row of a DiscretizeDataSource.
 * processAttributes first empties the bin boundary table. It then picks equal-width or quantile
 * binning from the step options or, when there are none, from the activity type. Otherwise it
 * marks every row unbinned. Each strategy sets a per-row bin count through getDefaultBinNumber,
 * marks the row binned, and passes name-to-row and name-to-bins tables to a boundary calculator,
 * run under a progress dialog or silently on the calling thread. In interactive mode each row's
 * prior settings are saved in m_backupData so a failed or cancelled calculation can be rolled
 * back.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.DiscretizationStepOptions;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.odm.binning.BackupData;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.DM4JTransformation;

//------------------------------------------------------------------
//
// DiscretizePredefinedNumericTreatment    Pre-Defined Binning Strategy
//
//------------------------------------------------------------------
public class DiscretizePredefinedNumericTreatment
{

  DiscretizeDataSource         m_model;
  DiscretizationStepOptions    m_options;

  /**
   * Row index (Integer) to BackupData snapshot taken before the row is changed. It is the table
   * object the caller passed in, and it is null in silent mode, where restoreAttrubuteValues then
   * returns at once.
   */
  Hashtable                    m_backupData             = null;
  /**
   * True only through the two-argument constructor; it selects progress dialogs, warning dialogs
   * and rollback instead of the silent paths.
   */
  boolean                      m_bShowProgress;
  /**
   * Label setting pushed onto the model while binning runs: copied from the model in interactive
   * mode, false in silent mode.
   */
  boolean                      m_bLabels                = false;

  /**
   * Localized descriptions compared case-insensitively with the treatment chosen in the step
   * options. Only the equal-width and quantile labels are matched in processAttributes, so any
   * other choice leads to unbinAll.
   */
  static String                QUANTILE_BINNING         =
                               ResourceUtilities.getUILabel("QUANTILE_BINNING_STRATEGY_DIALOG_DESCRIPTION");
  static String                EQUAL_WIDTH_BINNING      =
                               ResourceUtilities.getUILabel("EQUAL_WIDTH_BINNING_STRATEGY_DIALOG_DESCRIPTION");
  static String                TOPN_BINNING             =
                               ResourceUtilities.getUILabel("TOPN_BINNING_STRATEGY_DIALOG_DESCRIPTION");
  static String                NONE                     =
                               ResourceUtilities.getUILabel("NONE");
  
  /**
   * Creates a new DiscretizePredefinedNumericTreatment.
   * @param model 
   * @param backupData
   */
  public DiscretizePredefinedNumericTreatment(DiscretizeDataSource model,
                                              Hashtable backupData)
  {
    // Interactive mode: progress dialog, warning dialogs, and rollback through the supplied backup
    // table.
    m_bShowProgress = true;

    m_bLabels = model.isLabels();

    m_model = model;
    m_options = m_model.getDiscretizationStepOptions();
    m_backupData = backupData;
  }

  /**
   * Creates a new DiscretizePredefinedNumericTreatment.
   * @param model
   */
  public DiscretizePredefinedNumericTreatment(DiscretizeDataSource model)
  {
    // Silent mode: no dialogs, labels forced off, and no backup, so a failed calculation leaves
    // the rows as they were marked.
    m_bShowProgress = false;

    m_bLabels = false;

    m_model = model;
    m_options = m_model.getDiscretizationStepOptions();
    m_backupData = null;
  }

  /**
   * Clears the boundary table and re-bins all rows for the given activity. For example, with no
   * step options and NAIVE_BAYES, rows get quantile binning; with options naming a treatment other
   * than the equal-width or quantile label, every row is unbinned.
   */
  public void processAttributes(ActivityType actType)
  {
    String tableName = m_model.getNumericBinBoundatyTableName();
    String schema = m_model.getUserSchemaName();

    if (tableName != null)
    {
      // Builds DELETE FROM "schema"."table", or DELETE FROM "table" when there is no schema. The
      // quoting keeps identifier case, and every row is removed before fresh boundaries are
      // computed.
      String statement = "DELETE FROM ";
      statement +=  ((schema != null) ? ("\""+ schema + "\".\"") : "\"");
      statement += tableName + "\"";
      
      Connection conn = null;
      try
      {
        conn = DM4JConnectionManager.getDbConnection();
        DM4JTransformation.removeAttributesFromBinBoundaryTable(conn, statement);
      } 
      catch (Exception ex)
      {
        // A failure to clear the table is swallowed, printed only in debug mode, and binning goes
        // on anyway.
        if (ex != null && DiscretizeDataSource.isDebug())
          ex.printStackTrace();      
      } 
      finally
      {
        try
        {
          if (conn != null)
            conn.close();
        } catch (Exception ignore) {}
      }         
    }
    
    if (m_options != null)
    {
      if (m_options.getNumericalDiscretizeTreatment().equalsIgnoreCase(EQUAL_WIDTH_BINNING))
      {
        // The model's label flag is set to this instance's value during the binning and put back
        // afterwards, so the caller's own setting is unchanged once the branch finishes.
        boolean currentLabels = m_model.isLabels();
        m_model.setLabels(m_bLabels);
        equalWidth(actType);
        m_model.setLabels(currentLabels);
      }
      else if (m_options.getNumericalDiscretizeTreatment().equalsIgnoreCase(QUANTILE_BINNING))
      {
        boolean currentLabels = m_model.isLabels();
        m_model.setLabels(m_bLabels);
        quantile(actType);
        m_model.setLabels(currentLabels);
      }
      else
      {
        unbinAll();
      }
    }
    else
    {
      // activity specific default
      if (true == actType.equals(ActivityType.ASSOCIATION_RULES)
          || true == actType.equals(ActivityType.O_CLUSTER))
      {
        boolean currentLabels = m_model.isLabels();
        m_model.setLabels(m_bLabels);
        equalWidth(actType);
        m_model.setLabels(currentLabels);
      }
      else if (true == actType.equals(ActivityType.ADAPTIVE_NAIVE_BAYES)
          || true == actType.equals(ActivityType.NAIVE_BAYES)
          || true == actType
              .equals(ActivityType.ATTRIBUTE_IMPORTANCE))
      {
        boolean currentLabels = m_model.isLabels();
        m_model.setLabels(m_bLabels);
        quantile(actType);
        m_model.setLabels(currentLabels);
      }
      else
      {
        unbinAll();
      }
    }
  }

  /**
   * Picks one row's bin count. A bin number in the step options replaces the activity default.
   * Adaptive naive Bayes and association rules cap it by the distinct-value count: 10 requested
   * with 4 distinct values gives 4.
   */
  private int getDefaultBinNumber(ActivityType type, int index)
  {
    int defaultBinNumber = (true == type
        .equals(ActivityType.ADAPTIVE_NAIVE_BAYES)) ? DiscretizeDataSource.DEFAULT_ABN_BIN_NUMBER
        : DiscretizeDataSource.DEFAULT_BIN_NUMBER;
    if (m_options != null)
      defaultBinNumber = m_options.getNumericalBinNumber();

    Integer numDistincValues = m_model.getDistinctValue(index);
    // With no known distinct count the default bin number stands in. For naive Bayes with 20 bins
    // requested this gives (-30+√980)/2 ≈ 0.65, truncated to 0 and raised to 3.
    int distinctValue = (numDistincValues == null) ? defaultBinNumber
        : numDistincValues.intValue();
    // ret keeps the default for activities not handled below. For naive Bayes and attribute
    // importance the count solves x² + 30x = distinct, clamped to 3..126. 10000 distinct values
    // gives (-30+√40900)/2 ≈ 86, and from 19656 distinct values on the result is 126.
    int ret = defaultBinNumber;
    if (true == type.equals(ActivityType.ADAPTIVE_NAIVE_BAYES)
        || true == type.equals(ActivityType.ASSOCIATION_RULES))
    {
      ret = Math.min(distinctValue, defaultBinNumber);
    }
    else if (true == type.equals(ActivityType.NAIVE_BAYES)
        || true == type.equals(ActivityType.ATTRIBUTE_IMPORTANCE))
    {
      // X = (-30.0 + sqrt(900+4*distinctValue)) / 2;
      // MAX_BIN_NUM = 126
      ret = Math.max(3, Math.min((int) ((-30.0 + Math
          .sqrt(900.0 + (4.0 * distinctValue))) / 2), 126));
    }
    else if (true == type.equals(ActivityType.O_CLUSTER))
    {
      // O-Cluster asks the model to compute the count from the attribute name, ignoring both the
      // default and the distinct count.
      String attrName = m_model.getAttributeName(index);
      ret = m_model.calculateBinNumber(null, attrName);
    }
    return ret;
  }
  
  /**
   * Clears binning on every row and drops its per-row activity type; processAttributes uses it for
   * any treatment other than equal-width or quantile.
   */
  public void unbinAll()
  {
    for (int index = 0; index < m_model.getRowCount(); index++)
    {
      m_model.markAttributeUnBinned(index);
      m_model.setActivityType(index, null);
    }
  }

  /**
   * Equal Width Binning Strategy
   */
  public void equalWidth(ActivityType actType)
  {
    // The backup is cleared first so it holds exactly this run's snapshots.
    if (m_backupData != null)
    {
      m_backupData.clear();
    }

    Hashtable names = new Hashtable();
    Hashtable nameBins = new Hashtable();

    String name;
    BackupData data;
    for (int index = 0; index < m_model.getRowCount(); index++)
    {
      // The snapshot is taken before the row's bin count or binned state changes, so a rollback
      // returns the row to its prior settings.
      data = new BackupData(m_model, index);

      int numberOfBins = getDefaultBinNumber(actType, index);

      name = m_model.getAttributeName(index);
      // Keyed by attribute name: when two rows share a name, the later row's index and bin count
      // replace the earlier ones. Only the later row is then sent to the boundary calculation and
      // to rollback.
      names.put(name, new Integer(index));
      nameBins.put(name,new Integer(numberOfBins));

      // The bin count and binned state are set before any bounds exist. The calculation step fills
      // in bounds afterwards, and a failure or cancel in interactive mode restores the snapshot.
      m_model.setNumberOfBins(index, numberOfBins);

      // mark as binned
      m_model.markAttributeBinned(index, BinningType.EQ_WIDTH, numberOfBins);

      if (m_backupData != null)
      {
        m_backupData.put(new Integer(index), data);
      }
    }

    // Interactive mode runs the calculation under a progress dialog with rollback; silent mode
    // runs it on this thread and only logs errors in debug mode.
    if (m_bShowProgress)
    {
      getEqualWidthBounds(names,nameBins);
    }
    else
    {
      getEqualWidthBoundsSilent(names,nameBins);
    }
  }

  /**
   * Quantile Binning Strategy
   */
  public void quantile(ActivityType actType)
  {
    if (m_backupData != null)
    {
      m_backupData.clear();
    }

    Hashtable names = new Hashtable();
    Hashtable nameBins = new Hashtable();

    String name;
    BackupData data;
    // Same setup as equalWidth but marked QTILE; afterwards each row's bin count is checked
    // against the bounds the calculation produced.
    for (int index = 0; index < m_model.getRowCount(); index++)
    {
      // backup the attribute settings
      data = new BackupData(m_model, index);

      int numberOfBins = getDefaultBinNumber(actType, index);

      name = m_model.getAttributeName(index);
      names.put(name, new Integer(index));
      nameBins.put(name, new Integer(numberOfBins));

      m_model.setNumberOfBins(index, numberOfBins);

      // mark as binned
      m_model.markAttributeBinned(index, BinningType.QTILE, numberOfBins);

      if (m_backupData != null)
      {
        m_backupData.put(new Integer(index), data);
      }
    }

    if (m_bShowProgress)
    {
      getQtileWidthBounds(names,nameBins);
    }
    else
    {
      getQtileWidthBoundsSilent(names,nameBins);
    }

    // Each row's bounds decide the outcome. No bounds fully unbins the row. A count other than the
    // one requested re-marks the row with the real count: 10 requested and 6 bounds found sets 6
    // bins and records "name": 6 for the warning.
    Vector nonBinned = new Vector();
    Enumeration keys = names.keys();
    Integer index;
    String key;
    Vector bounds;
    int sz;
    int numberOfBins;
    Hashtable nonRepeatedVals = new Hashtable();
    while (keys.hasMoreElements()) 
    {
      key = (String)keys.nextElement();
      index = (Integer)names.get(key);
      bounds = m_model.getBinBounds(index.intValue());
      // A null bound list counts as zero, the same as an empty one.
      sz = (bounds != null) ? bounds.size() : 0;
      numberOfBins = ((Integer)nameBins.get(key)).intValue();
      if (sz == 0)
      {
        nonBinned.add(index);
        m_model.setViewDefinition(index.intValue(), null);
        m_model.setBinTypeNONE(index.intValue());
        m_model.setNumberOfBins(index.intValue(), 0);
        m_model.setBinBounds(index.intValue(), null);
      }
      else
      {
        if (sz != numberOfBins)
        {
          nonRepeatedVals.put(key, new Integer(sz));
          m_model.setNumberOfBins(index.intValue(), sz);
          m_model.markAttributeBinned(index.intValue(), BinningType.QTILE, sz);          
        }
      }
    }

    // Up to 5 adjusted attributes are listed with their counts, and more get a generic text. The
    // _UNBINNED variant is chosen when some rows also lost binning. Unbinned names are listed only
    // in the branch below, where no counts changed.
    int nonRepeatedNum = nonRepeatedVals.size();
    if (nonRepeatedNum != 0)
    {
      String msg = null;
      if (nonRepeatedNum <= 5)
      {
        StringBuffer details = new StringBuffer();
        // Hashtable enumeration order is unspecified, so the listed attributes appear in no fixed
        // order.
        Enumeration atts = nonRepeatedVals.keys();
        while (atts.hasMoreElements()) 
        {
          String att = (String)atts.nextElement();
          details.append("\""+att + "\": " + nonRepeatedVals.get(att).toString());
          details.append("\n");
        }
        if (nonBinned.isEmpty())
        {
          msg = MessageFormat.format(ResourceUtilities.getUILabel("QTILE_BINNING_STRATEGY_DIALOG_WARNING"), 
                                     details.toString()); 
        }
        else
        {
          msg = MessageFormat.format(ResourceUtilities.getUILabel("QTILE_BINNING_STRATEGY_DIALOG_WARNING_UNBINNED"), 
                                     details.toString());
        }
      }
      else
      {
        if (nonBinned.isEmpty())
        {
          msg = ResourceUtilities.getUILabel("QTILE_BINNING_STRATEGY_DIALOG_WARNING_DETAILS");
        }
        else
        {
          msg = ResourceUtilities.getUILabel("QTILE_BINNING_STRATEGY_DIALOG_WARNING_DETAILS_UNBINNED");
        }
      }
      // In silent mode the message is built but not shown.
      if (m_bShowProgress)
        JOptionPane.showMessageDialog(null, msg, ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
                                      JOptionPane.INFORMATION_MESSAGE); 
    }
    else
    {
      // No counts changed, so only rows without bounds are reported: up to 5 by name, otherwise a
      // generic text.
      int size = nonBinned.size();
      if (size > 0)
      {
        String msg = null;
        if (size <= 5)
        {
          StringBuffer details = new StringBuffer();
          for (int i = 0; i < nonBinned.size(); i++) 
          {
            Integer attIndex = (Integer)nonBinned.elementAt(i);
            name = m_model.getAttributeName(attIndex.intValue());
            details.append("\""+name+"\""+"\n");
          }
          msg = MessageFormat.format(ResourceUtilities.getUILabel("QTILE_BINNING_STRATEGY_DIALOG_UNBINNED_DETAILS"), 
                                     details.toString()); 
        }
        else
        {
          msg = ResourceUtilities.getUILabel("QTILE_BINNING_STRATEGY_DIALOG_UNBINNED_LIST");
        }
        
        if (m_bShowProgress)
          JOptionPane.showMessageDialog(null, msg, ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
                                        JOptionPane.INFORMATION_MESSAGE); 
      }
    }
  }

  //--------------------------------------------------
  //
  // All the get quantile bounds functions  
  //
  //--------------------------------------------------
  protected void getQtileWidthBounds(Hashtable names, Hashtable nameBins)
  {
    // The connection opened here is handed to the calculator and closed in finally after the
    // progress dialog returns.
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();

      DiscretizeQtileArrayMultipleBins process = 
        new DiscretizeQtileArrayMultipleBins(conn,m_model,names,nameBins);
      ProgressBar progressBar = 
        new ProgressBar(BrowserFrame.getMainFrame(), 
                        ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"),
                        process, true);
      // The process gets the bar before start so that it can mark it done when the calculation
      // ends.
      process.setProgressBar(progressBar);
      progressBar.start(ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"), 
                        ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_DESC"));

      // something goes wrong - restores everything
      if (process.getException() != null)
      {
        // A stored exception from the calculation, or a user cancel, rolls every row in names back
        // to its snapshot. Otherwise the rows stay marked binned with their new bounds.
        restoreAttrubuteValues(names);
      }
      else
      {
        if (progressBar.hasUserCancelled())
        {
          restoreAttrubuteValues(names);          
        }
      }
    } catch (Exception ex)
    {
      // Exceptions thrown here, such as failing to get a connection, also roll back and are shown
      // in an error dialog.
      restoreAttrubuteValues(names);
      JOptionPane.showMessageDialog(null, ex.toString(), ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
                                    JOptionPane.ERROR_MESSAGE);
    }
    finally
    {
      try
      {
        if (conn != null)
          conn.close();
      } catch (Exception ignore) {}
    }    
  }
  
  /**
   * Runs the same calculation on the calling thread with no dialog and no rollback. Errors are
   * printed only in debug mode, and the rows stay marked binned.
   */
  protected void getQtileWidthBoundsSilent(Hashtable names, Hashtable nameBins)
  {
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();

      DiscretizeQtileArrayMultipleBins process = 
        new DiscretizeQtileArrayMultipleBins(conn,m_model,names,nameBins);
      process.calculate();
    } catch (Exception ex)
    {
      if (DiscretizeDataSource.isDebug())
        System.out.println(ex);
    }
    finally
    {
      try
      {
        if (conn != null)
          conn.close();
      } catch (Exception ignore) {}
    }    
  }
  
  /**
   * Mirrors getQtileWidthBounds with the equal-width calculator, including rollback on a stored
   * exception, a cancel or a thrown exception.
   */
  protected void getEqualWidthBounds(Hashtable names, Hashtable nameBins)
  {
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();

      DiscretizeEqualWidthArrayMultipleBins process = 
        new DiscretizeEqualWidthArrayMultipleBins(conn,m_model,names,nameBins);
      ProgressBar progressBar = 
        new ProgressBar(BrowserFrame.getMainFrame(), 
                        ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"),
                        process, true);
      process.setProgressBar(progressBar);
      progressBar.start(ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"), 
                        ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_DESC"));

      // something goes wrong - restores everything
      if (process.getException() != null)
      {
        restoreAttrubuteValues(names);
      }
      else
      {
        if (progressBar.hasUserCancelled())
        {
          restoreAttrubuteValues(names);          
        }
      }
    } catch (Exception ex)
    {
      restoreAttrubuteValues(names);
      JOptionPane.showMessageDialog(null, ex.toString(), ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
                                    JOptionPane.ERROR_MESSAGE);
    }
    finally
    {
      try
      {
        if (conn != null)
          conn.close();
      } catch (Exception ignore) {}
    }    
  }
  
  /**
   * Mirrors getQtileWidthBoundsSilent with the equal-width calculator.
   */
  protected void getEqualWidthBoundsSilent(Hashtable names, Hashtable nameBins)
  {
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();

      DiscretizeEqualWidthArrayMultipleBins process = 
        new DiscretizeEqualWidthArrayMultipleBins(conn,m_model,names,nameBins);
      process.calculate();
    } catch (Exception ex)
    {
      if (DiscretizeDataSource.isDebug())
        System.out.println(ex);
    }
    finally
    {
      try
      {
        if (conn != null)
          conn.close();
      } catch (Exception ignore) {}
    }    
  }

  /**
   * Restores the saved snapshot of each row index in names.
   */
  protected void restoreAttrubuteValues(Hashtable names)
  {
    if (m_backupData == null)
      return;

    Enumeration keys = names.keys();
    Integer index;
    String key;
    BackupData data;
    while (keys.hasMoreElements()) 
    {
      key = (String)keys.nextElement();
      index = (Integer)names.get(key);
      if (index == null)
        continue;
      // The lookup is by Integer row index, matching the keys written in equalWidth and quantile.
      data = (BackupData)m_backupData.get(index);
      data.restoreBackupData(m_model);
    }
  }

}
