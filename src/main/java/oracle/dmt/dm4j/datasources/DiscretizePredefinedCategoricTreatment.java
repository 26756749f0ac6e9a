/*
 * Applies the default categorical binning to every attribute of a categoric discretize data
 * source. processAttributes first empties the bin boundary table. It then either marks all rows
 * unbinned or calls topN, depending on the activity type and the categorical treatment option.
 * topN backs up each row and, when interactive, asks the user to confirm attributes that would
 * lose categories. It then marks qualifying rows as top N binned and computes statistics, either
 * behind a progress dialog whose failure or cancel restores the backups, or silently on the
 * calling thread. The inner task class performs the statistics queries for the dialog path.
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
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.CategoricalBackupData;
import oracle.dmt.odm.binning.DM4JTransformation;

public class DiscretizePredefinedCategoricTreatment
{
    CategoricDiscretizeDataSource m_model;
    DiscretizationStepOptions m_options;
    /**
     * Row index to CategoricalBackupData, filled by topN and read by restoreAttrubuteValues; null
     * in silent mode, which disables both backup and restore.
     */
    Hashtable m_backupData = null;
    boolean   m_bShowProgress = true;
    boolean   m_bLabels = false;

    /**
     * These are localized labels, so the treatment option is matched against the display text of
     * the current locale.
     */
    static String QUANTILE_BINNING = ResourceUtilities
                                    .getUILabel("QUANTILE_BINNING_STRATEGY_DIALOG_DESCRIPTION");
    static String EQUAL_WIDTH_BINNING = ResourceUtilities
                                    .getUILabel("EQUAL_WIDTH_BINNING_STRATEGY_DIALOG_DESCRIPTION");
    static String TOPN_BINNING = ResourceUtilities
                                    .getUILabel("TOPN_BINNING_STRATEGY_DIALOG_DESCRIPTION");
    static String NONE = ResourceUtilities.getUILabel("NONE");

    /**
     * Interactive mode: shows the warning dialog and progress bar, keeps backups in the supplied
     * table, and takes the labels flag from the model.
     */
    public DiscretizePredefinedCategoricTreatment
                (CategoricDiscretizeDataSource discretizeDataSource,
                Hashtable backupData)
    {
        m_model = discretizeDataSource;
        m_options = m_model.getDiscretizationStepOptions();
        m_backupData = backupData;
        m_bLabels = m_model.isLabels();
    }

    /**
     * Silent mode: no dialogs, no backups, and labels are always enabled.
     */
    public DiscretizePredefinedCategoricTreatment
                (CategoricDiscretizeDataSource discretizeDataSource)
    {
        m_bShowProgress = false;
        m_model = discretizeDataSource;
        m_options = m_model.getDiscretizationStepOptions();
        m_backupData = null;
        m_bLabels = true;
    }

    public void processAttributes(ActivityType activityType)
    {
        //remove existing bin boundary rows
        String cbb = m_model.getCategoricBinBoundatyTableName();
        String userSchemaName = m_model.getUserSchemaName();

        if(cbb != null)
        {
            // Builds a quoted, optionally schema-qualified name; for example, schema S and table T
            // give "S"."T", and with no schema just "T".
            String tbl = "\"";
            if(userSchemaName != null)
                tbl += userSchemaName + "\".\"";

            tbl += cbb + "\"";

            Connection conn = null;

            try
            {
                conn = DM4JConnectionManager.getDbConnection();
                // Every row of the table is deleted; a failure is only printed in debug mode and
                // processing continues with the old rows left in place.
                DM4JTransformation.removeAttributesFromBinBoundaryTable(
                    conn, "DELETE FROM " + tbl);
            }
            catch (Exception e)
            {
                if (DiscretizeDataSource.isDebug())
                    e.printStackTrace();
            }
            finally
            {
                try
                {
                    if(conn != null)
                        conn.close();
                }
                catch (Exception ex){}
            }
        }

        // Top N binning is applied only for adaptive naive Bayes, naive Bayes and attribute
        // importance. With options present, it also needs a treatment that equals the top N label
        // ignoring case. Every other combination unbins all attributes.
        if(m_options == null)
        {
            if((true == activityType.equals (ActivityType.ADAPTIVE_NAIVE_BAYES)) ||
                (true == activityType.equals (ActivityType.NAIVE_BAYES)) ||
                (true == activityType.equals (ActivityType.ATTRIBUTE_IMPORTANCE)))
                topN(getDefaultBinNumber(activityType));
            else
                unbinAll();
        }
        else
        {
            String strCatTreatment = m_options.getCategoricalDiscretizeTreatment();
            if(strCatTreatment.equalsIgnoreCase(TOPN_BINNING))
            {
                if((true == activityType.equals (ActivityType.ADAPTIVE_NAIVE_BAYES)) ||
                    (true == activityType.equals (ActivityType.NAIVE_BAYES)) ||
                    (true == activityType.equals (ActivityType.ATTRIBUTE_IMPORTANCE)))
                    topN(getDefaultBinNumber(activityType));
                else
                    unbinAll();
            }
            else
                //any other treatment is none
                unbinAll();
        }
    }

   /**
    * Besides unbinning, each row's activity type is cleared.
    */
   public void unbinAll()
   {
       //mark all as unbinned
       for(int i = 0; i < m_model.getRowCount(); i++)
       {
            m_model.markAttributeUnBinned(i);
            m_model.setActivityType(i, null);
       }
   }

    /**
     * Without options, the user preference is capped at 125; for example, a preference of 200
     * gives 125 and 40 gives 40. Adaptive naive Bayes reads its own preference. Options, when
     * present, replace the result uncapped, but topN caps each attribute at 125 anyway.
     */
    public int getDefaultBinNumber(ActivityType activityType)
    {
        int binNumber = 0;
        //did user change defaults
        UserPreferences oUserPreferences = UserPreferences.getInstance();

        if((true == activityType.equals (ActivityType.ADAPTIVE_NAIVE_BAYES)))
            binNumber = Math.min(oUserPreferences.getMaxABNCategoricalBin(), 125);
        else
            binNumber = Math.min(oUserPreferences.getMaxCategoricalBin(), 125);

        if(m_options != null)
            binNumber = m_options.getCategoricalBinNumber();

        return binNumber;
    }

    public void topN(int topNValue)
    {
        // The labels flag is applied before the user can decline, so it stays set even if topN
        // returns early.
        m_model.setLabels(m_bLabels);

       //capture the current settings in order to restore them if needed
       //in case of errors or if cancelled by the user
        if ( m_backupData != null )
            m_backupData.clear();

       // Holds every attribute, whether or not it is binned, and is what steps 3 and 4 iterate
       // over.
       Hashtable hshNames2 = new Hashtable();//attribute name -> row
       Hashtable hshNames = new Hashtable();//attribute name -> top N bin count

       //step 1 - back up all rows and collect attributes to be binned
       for(int i = 0; i < m_model.getRowCount(); i++)
       {
           // back up before changing any attribute values
           CategoricalBackupData backupData = new CategoricalBackupData(m_model, i);

           String strAttributeName = m_model.getAttributeName(i);
           hshNames2.put(strAttributeName, new Integer(i));

           // Only attributes with at least as many distinct values as the requested count are
           // binned. For example, with topNValue 10, an attribute with 10 distinct values gets 10
           // bins and one with 9 is left as it was. With topNValue 300 and 400 distinct values,
           // the attribute gets 125 bins.
           if( m_model.getDistinctValue(i).intValue() >= topNValue)
           {
               int binNo = Math.min(125, topNValue);
               hshNames.put(strAttributeName, new Integer(binNo));
           }

           if ( m_backupData != null)
               m_backupData.put(new Integer(i), backupData);
        }
        //step 2 - warn the user about attributes whose categories may be lost

        if(!hshNames.isEmpty())
        {
            StringBuffer sb = new StringBuffer();

           String strMessage;

           // Fewer than ten affected attributes are named in the message; ten or more use a
           // generic warning.
           if( hshNames.size() < 10 )
           {
                int branch = 0;
                Enumeration enm = hshNames.keys();
                while(enm.hasMoreElements()){
                   String strAttr = (String) enm.nextElement();
                   sb.append("\"" + strAttr +"\"");

                   // Only name lengths and commas are counted, not quotes. For example, names of
                   // length 20 and 25 reach 21 after the first comma and 46 after the second name,
                   // so a newline follows the second name.
                   branch += strAttr.length();
                   if (enm.hasMoreElements()){
                        sb.append(",");
                        branch++;
                   }
                   if(branch >= 40)//max no of characters in line
                    {
                        sb.append("\n");
                        branch = 0;
                    }
                }
                strMessage = MessageFormat.
                    format(ResourceUtilities.getUILabel
                        ("TOPN_BINNING_STRATEGY_DIALOG_WARNING"),
                        sb.toString());
           }
           else
           {
                strMessage = ResourceUtilities.getUILabel
                        ("TOPN_BINNING_STRATEGY_DIALOG_WARNING_MUTIPLE");
           }
           // In silent mode the warning is skipped and binning goes ahead without confirmation.
           if(m_bShowProgress)
           {
                int option = JOptionPane.showOptionDialog(
                       null,
                       strMessage,
                       ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
                       JOptionPane.YES_NO_OPTION,
                       JOptionPane.WARNING_MESSAGE,
                       null, null,
                        null);
                   // Declining or closing the dialog returns before any row is marked, so no
                   // restore is needed and the backups are discarded.
                   if (option == JOptionPane.NO_OPTION || option ==
                       JOptionPane.CLOSED_OPTION)
                   {
                       if ( m_backupData != null )
                           m_backupData.clear();
                       return;
                   }
            }
        }

        //step 3 - mark attributes as top N binned
        Enumeration enum2 = hshNames2.keys();
        while(enum2.hasMoreElements())
        {
            String strAttributeName = (String) enum2.nextElement();
            Integer intBins = (Integer) hshNames.get(strAttributeName);

            int topNBinNumber = 0;
            // Attributes below the threshold keep their current settings untouched.
            if( intBins != null)
                topNBinNumber = intBins.intValue();
            else
                continue;

            Integer iRow2 = (Integer) hshNames2.get(strAttributeName);
            m_model.markAttributeBinned(iRow2, BinningType.TOPN,
                                                        topNBinNumber);

            // The map of all attributes, not only the binned ones, is handed to the statistics
            // step that follows, through the progress dialog in interactive mode or silently
            // otherwise.
            m_model.setNumberOfBins(iRow2.intValue(), topNBinNumber);
        }
        //step 4 -generate stats
        if(m_bShowProgress)
            getTopNBounds(hshNames2);
        else
            getTopNBoundsSilent(hshNames2);
    }

    /**
     * Runs the statistics queries and view definition on the calling thread. Exceptions are only
     * printed in debug mode and no backup is restored.
     */
    private void getTopNBoundsSilent(Hashtable namesRows)
    {
        Connection con = null;

        try
        {
            con = DM4JConnectionManager.getDbConnection();
            // Enable the specified rows before calculating bin bounds.
            int[] indexes = null;
            // With an empty map, indexes stays null, but the loop does not run and count stays 0,
            // so the array is never touched.
            if(!namesRows.isEmpty())
               indexes = new int[ namesRows.size() ];

            int count = 0;
            Vector vNames = new Vector();
            Enumeration enumeration = namesRows.keys();
            while( enumeration.hasMoreElements() )
            {
                String strName = (String) enumeration.nextElement();
                Integer iRow = (Integer) namesRows.get(strName);
                //should never be null here
                if( iRow == null)
                    continue;

                int row = iRow.intValue();
                indexes[count++] = row;
                vNames.add(strName);
            }

            if( count > 0)
            {
                int[] outIndex = new int[count];
                // Transactional data with more than one metric uses the multiple-bins query; all
                // other data uses the plain top N query.
                System.arraycopy(indexes, 0, outIndex, 0, count);

                //if it is not TX, or is single metric, do query
                if( false == m_model.isTransactional() || m_model.isSingleMetric())
                    m_model.getTopNStats(con, vNames, namesRows, null);
                else
                    m_model.getTopNStatsTXMultipleBins
                        (con, vNames, namesRows, null);

                // False is passed as the cleanup flag, matching the dialog path, which also
                // disables cleanup.
                m_model.getViewDefinition(con, outIndex, false);
            }
        }
        catch (Exception e)
        {
            if (CategoricDiscretizeDataSource.isDebug())
                e.printStackTrace();
        }
        finally
        {
            try
            {
                if(con != null)
                    con.close();
            }
            catch (Exception ex) {}
        }
    }

    private void getTopNBounds(Hashtable namesRows)
    {
        try
        {
            // Uses the data source held by this object and the map of attribute names to rows.
            DiscretizeTopNArrayDefaultSettings runnable = new
                    DiscretizeTopNArrayDefaultSettings
                        (m_model, namesRows);
            //don't destroy existing aggregation view
            runnable.setCleanupFlag(false);

            // The task and the dialog reference each other: the task reports completion through
            // the progress bar, and the dialog runs the task.
            ProgressBar m_progressBar = new ProgressBar(BrowserFrame.
                                                        getMainFrame(),
                                                        ResourceUtilities
                                                        .getUILabel
                                                        ("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"),
                                                        runnable, true);
            runnable.setProgressBar(m_progressBar);
            m_progressBar.start(ResourceUtilities
                                .getUILabel
                                ("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"),
                                    ResourceUtilities
                                    .getUILabel
                                    ("BINNING_BOUNDARIES_CALCULATION_DIALOG_DESC"));

            // An exception stored by the task or a cancel by the user restores the backed-up
            // settings of every row in namesRows. Any exception thrown here is ignored.
            if (runnable.getException() != null)
            {
                restoreAttrubuteValues(namesRows);
            }
            else if (m_progressBar.hasUserCancelled())
            {
                restoreAttrubuteValues(namesRows);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Does nothing in silent mode, because no backups exist there.
     */
    private void restoreAttrubuteValues(Hashtable namesRows)
    {
        if ( m_backupData == null )
            return;

        Enumeration enumeration = namesRows.keys();
        while( enumeration.hasMoreElements() )
        {
            String strName = (String) enumeration.nextElement();
            Integer iRow = (Integer) namesRows.get(strName);

            if( iRow == null)//should not happen
                continue;

            // topN backs up every row it passes on, so each row in namesRows has an entry here.
            CategoricalBackupData backupData = (CategoricalBackupData)
                    m_backupData.get(iRow);

            int backupRow = iRow.intValue();

            backupData.restoreBackupData(m_model);
        }
    }

    /**
     * Returns the localized text warning that the discretization settings are restored.
     */
    protected String getWarningMessage()
    {
        String strWarning = ResourceUtilities.getUILabel(
                "DISCRETIZATION_SETTINGS_RESTORE");

        return strWarning;
    }

    /**
     * Dialog-driven variant of the top N statistics task that fills bounds for the rows in
     * m_namesRows.
     */
    public class DiscretizeTopNArrayDefaultSettings extends DiscretizeTopNArray
    {
        public DiscretizeTopNArrayDefaultSettings(CategoricDiscretizeDataSource model,
                        Hashtable namesRows)
        {
            super( model, namesRows);
        }

        /**
         * Collects row indexes and names from the map, runs the matching statistics query, then
         * builds the view definition for those rows.
         */
        public void run()
        {
          Connection con = null;

          try
          {
              con = DM4JConnectionManager.getDbConnection();
              // Enable the specified rows before calculating bin bounds.
              int[] indexes = new int[0];
              if(!m_namesRows.isEmpty())
                 indexes = new int[ m_namesRows.size() ];

              int count = 0;
              Vector vNames = new Vector();
              Enumeration enumeration = m_namesRows.keys();
              while( enumeration.hasMoreElements() )
              {
                  String strName = (String) enumeration.nextElement();
                  Integer iRow = (Integer) m_namesRows.get(strName);
                  //should never be null here
                  if( iRow == null)
                      continue;

                  int row = iRow.intValue();
                  indexes[count++] = row;
                  vNames.add(strName);
              }

              // If the map is empty, indexes is empty and this copy copies nothing.
              int[] outIndex = new int[count];
              System.arraycopy(indexes, 0, outIndex, 0, count);

              // Same query choice as the silent path: only transactional data with more than one
              // metric uses the multiple-bins query.
              if( m_model.isTransactional() && !m_model.isSingleMetric())
                  m_model.getTopNStatsTXMultipleBins(con, vNames, m_namesRows, null);
              else
                  m_model.getTopNStats(con, vNames, m_namesRows, null);

              // m_bCleanUp is passed as the cleanup flag for the view.
              m_model.getViewDefinition(con, outIndex, m_bCleanUp);
          }
          catch (Exception e)
          {
              if (DiscretizeDataSource.isDebug())
                  e.printStackTrace();
              // The exception is stored before the done status is set, so the caller sees it when
              // the dialog ends.
              setException(e);
          }
          finally
          {
              // The done status is set in finally, so the dialog finishes on success and on
              // failure alike, before the connection is closed.
              getProgressBar().setDoneStatus();
              try
              {
                  if(con != null)
                      con.close();
              }
              catch (Exception ex) {}
          }
        }
    }
}
