/*
 * Builds a three-column grid model of attribute name, rank and importance from the model's
 * importance detail table. load clears any previous rows and columns and runs one query that keeps
 * the first topCount rows in the requested order. It writes each row into the grid, trims the rows
 * left empty, then passes the names and values to loadGraph. loadGraph fills the optional Graph
 * with one bar per attribute and enlarges the image when the labels would not fit.
 */
package oracle.dmt.dm4j.browser.viewer.attributeImportance;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;

import javax.datamining.attributeimportance.AttributeImportanceModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LocalXMLDataSource;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dss.graph.Graph;

/**
 * RankTableModel is concrete implementation of TwoDModel
 *
 */
public class RankTableModel  extends  Dm4jSortableTwoDModel
{
    /**
     * Names and importances of the rows the last query returned, in query order; these feed the
     * graph.
     */
    private String [] m_attributes = null;
    private double[] m_importances = null;
    /**
     * Replaced by topCount on each load.
     */
    private int m_attrCount = 100;

  /**
   * Serve both as result column names read from the ResultSet and as the sort keys RankTable
   * passes in.
   */
  public static String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
  public static String ATTRIBUTE_RANK = "ATTRIBUTE_RANK";
  public static String ATTRIBUTE_IMPORTANCE_VALUE = "ATTRIBUTE_IMPORTANCE_VALUE";

  private static String AIMODELDETAILTBLPREFIX = "DM$P9";
    /**
     * On 11g, Oracle's nvl2 joins a non-null subname to the name with a dot and otherwise returns
     * the name alone; the alias keeps the column called attribute_name.
     */
    private static String QUERY_AI_DETAIL_START_11G =
                    "SELECT nvl2(attribute_subname,  attribute_name || '.' || attribute_subname, attribute_name) attribute_name, ";
  private static String QUERY_AI_DETAIL_START =
                    "SELECT attribute_name, ";
  /**
   * The rownum filter is applied outside the ordered inline view, so it keeps the top rows after
   * sorting. Placeholders: {0} table, {1} limit, {2} sort column, {3} asc/desc.
   */
  private static String QUERY_AI_DETAIL_END =
                    "ATTRIBUTE_IMPORTANCE_VALUE, ATTRIBUTE_RANK from {0} order by {2} {3}) where rownum <= {1}";



    /**
     * Chosen on every call, according to the connected server's version.
     */
    private static String getQueryStart()
    {
        return BrowserFrame.is11Server() ? QUERY_AI_DETAIL_START_11G : QUERY_AI_DETAIL_START;
    }

  /**
   * method load
   *
   * @param o Object
   */
  public void load(Object o)
  {
  }

    /**
     * method load
     *
     * @param o Object
     * @param sortCol String
     * @param ascending boolean
     */
    public void load(Object o, String sortCol, boolean ascending, Graph histogram, int topCount)
    {
        AttributeImportanceModel importanceModel = (AttributeImportanceModel)o;

        // The detail table name is the fixed prefix followed by the model's name.
        String tbl = AIMODELDETAILTBLPREFIX + importanceModel.getName();
        m_attrCount = topCount;

        int rowCnt = this.getRowCount();

        // A reload first removes the previous rows and all three columns, then allocates topCount
        // rows, which are trimmed once the number actually returned is known.
        if (rowCnt > 0)
        {
            removeRows(0, rowCnt);
            removeColumns (0, 3);
        }
        addRows(0, m_attrCount);
    addColumns(0, 3);
      // Example: topCount 10, ATTRIBUTE_RANK ascending gives SELECT * FROM (SELECT attribute_name,
      // ATTRIBUTE_IMPORTANCE_VALUE, ATTRIBUTE_RANK from <table> order by ATTRIBUTE_RANK asc) where
      // rownum <= 10.
      StringBuffer buff = new StringBuffer("SELECT * FROM (" + getQueryStart());

      Object[] varArgs =
        { tbl, m_attrCount+"",sortCol , ascending ? "asc" : "desc" };
      buff.append (MessageFormat.format(QUERY_AI_DETAIL_END, varArgs));
    int m =0;
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rset = null;

    try
    {
        con = DM4JConnectionManager.getDbConnection();
        pstmt = con.prepareStatement(buff.toString());
        rset = pstmt.executeQuery();

        int i = 0;
        int j= 0;
        double data = 0;
        String colName =null;
        int rank=0;
        // The rownum limit means no more than topCount rows come back, so the index m stays inside
        // these arrays.
        String[] tmplabels = new String[m_attrCount];
        double[] tmpvalues = new double[m_attrCount];

      while (rset.next())
      {
        colName = rset.getString(ATTRIBUTE_NAME);
        rank = rset.getInt(ATTRIBUTE_RANK);
        data = rset.getDouble(ATTRIBUTE_IMPORTANCE_VALUE);
        tmplabels[m] = colName;
        tmpvalues[m]=data;

        j=0;
        // setData takes column then row: j steps through 0 name, 1 rank, 2 importance for row m.
        setData(j,m,colName);
        j++;
          setData(j,m,new Integer(rank) );
        j++;
        setData(j,m,new Double(data) );
          m++;

      }

      // Removes the unused tail: for example, 37 rows returned with topCount 100 removes 63 rows
      // starting at row 37.
      if (m < topCount)
      {
          removeRows(m, (topCount - m) );
      }

      m_attributes = new String[m];
      m_importances = new double[m];
      // Copies only the m filled entries, so the graph gets no empty slots.
      System.arraycopy(tmplabels, 0, m_attributes, 0, m);
      System.arraycopy(tmpvalues, 0, m_importances, 0, m);


      loadGraph(histogram,m_attributes,m_importances);
    }
    catch (Exception e)
    {
      // A failure is printed, leaving the grid partly filled and the graph not updated.
      e.printStackTrace();
    }
    finally
    {
            // Each close has its own try, so a failure in one still lets the others run.
            try {
              if(rset!=null)
                  rset.close();
            } catch (Exception ex) {
            }
            try {
              if(pstmt!=null)
                  pstmt.close();
            } catch (Exception ex1) {
            }
            try {
              if(con!=null)
                  con.close();
            } catch (Exception ex2) {
            }
        }
    }

    // Helper
    protected void loadGraph(Graph graph,String tmpTargetValues[], double tmpImportance[])
    throws Exception {
       if(graph !=null)
       {
            Object[][] graphData = null;
            Object[] aseries = null;
            Object[] columns = null;
            Object[]	rows = null;
            int importanceCnt=0;
            try
            {
            //initializing arrays
                importanceCnt = tmpTargetValues.length;
                graphData = new Object[importanceCnt][1];
                aseries	 = new Object[importanceCnt];
                columns = new Object[] {DM4JResourceUtilities.getUIString("AI_RANK_ATTR_IMPORTANCE")};

            for (int i=0;i<importanceCnt;i++)
            {
                    aseries[i] = tmpTargetValues[i]+"";
                    graphData[i][0] = new Double (tmpImportance[i]);
            }
            } catch (Exception ex) {
                throw ex;
            }

            graph.getTitle().setVisible(false);
           graph.getO1Title().setText(
                   DM4JResourceUtilities.getUIString("AI_RANK_ATTR_NAME"));
            graph.getY1Title().setText(
                    DM4JResourceUtilities.getUIString("AI_RANK_ATTR_IMPORTANCE"));
            graph.getPFJ().setDisplay(graph.getPFJ().getLegendArea(),false);
            graph.setScrollbarPresenceGroups(1);
            graph.setDataRowShownAsASeries(true);
            graph.setDataSource(new LocalXMLDataSource(aseries,columns,graphData));
            graph.setAutoLayout(1);
            graph.getO1TickLabel().setTickLabelSkipMode(0);
            int LabelRequiredHeight=15;
            int labelHeight = 400;
            int labelWidth=800;
            int labelpix=20;

             // Allows 15 pixels per label against a 400-pixel default height: up to 26 labels
             // (390) fit the container, while 40 labels (600) set the height to 600 and the width
             // to 800 + 20*15 = 1100, and turn off fit-to-container.
             if((tmpTargetValues.length*LabelRequiredHeight)>labelHeight)
             {
                  labelHeight=(importanceCnt*LabelRequiredHeight);
                  labelWidth = labelWidth+(labelpix*LabelRequiredHeight);
                  graph.setFitToContainer(false);
                  graph.setImageSize(new Dimension(labelWidth,labelHeight));

              }
              else
              {
                  graph.setFitToContainer(true);
                  graph.setImageSize(new Dimension(labelWidth,labelHeight));
              }
             graph.setVisible(true);
        }
    }
}
