/*
 * Fills a sortable two-dimensional model with one row per attribute of a mining model, choosing
 * columns and data source by the model's algorithm. SVM, NMF and the default branch read the model
 * signature into three columns: display name, Oracle data type and mining type. Their names go
 * through a text lookup table keyed by model name when one exists. The MDL branch keeps one column
 * of raw signature names. Association rules instead query single-item itemset names from the
 * model's DM$P2, DM$P3 and DM$P4 tables over a new database connection, growing rows in steps of
 * 1000 and trimming the unused ones at the end.
 */
package oracle.dmt.dm4j.browser.table;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;
import java.util.Hashtable;

import javax.datamining.MiningAlgorithm;
import javax.datamining.base.BuildSettings;
import javax.datamining.base.Model;
import javax.datamining.data.SignatureAttribute;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.viewer.association.ODMrOraAssociationModel;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.jdm.OraMiningAlgorithm;

/**
 * Column counts here must match the header arrays that AttributeTable chooses for the same
 * algorithm.
 */
public class AttributeTableModel extends Dm4jSortableTwoDModel {


  /**
   * Constructor
   */
  public AttributeTableModel() {
      super();
    
  }

  /**
   * The data item must be a Model. setData takes the column first and then the row.
   */
  public void load(Object dataItem)
    throws Exception {

      Model model = (Model)dataItem;
    BuildSettings buildSettings = model.getBuildSettings();
    // These resource strings are not read by the code below.
    String YesText = DM4JResourceUtilities.getUIString("COMMON_YES");
    String NoText  = DM4JResourceUtilities.getUIString("COMMON_NO");    
    // Maps attribute names to display text for this model; when it is null, raw names are shown.
    Hashtable ltable = DatabaseMetadata.getODMrTextLookupTable(model.getName());

  
      if((buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(MiningAlgorithm.svmClassification)) ||
    (buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(MiningAlgorithm.svmRegression))){
        Collection attributes = null;
        SignatureAttribute[] attributeSettings = null;
        int attributeCount = 0;

        try {
            // If reading the signature throws, the exception is swallowed and the count stays 0,
            // so the model gets columns but no rows.
            attributes = model.getSignature().getAttributes();

            if (attributes != null) {
                attributeCount = attributes.size();
            }
        } catch (Exception ex) {
        } 

        // copy the attributes into an array
        if (0 != attributeCount) {
            // Copying into an array gives the loop indexed access in the collection's iteration
            // order.
            Object[] tempArr = attributes.toArray();
            attributeSettings = new SignatureAttribute[tempArr.length];
            System.arraycopy(tempArr, 0, attributeSettings, 0, tempArr.length);
        }

        // make sure we have the correct number of rows
        this.addRows(0, attributeCount);

        // Name, data type and mining type, in the order the loop fills them.
        int columnCount = 3;

        this.addColumns(0, columnCount);

        
        // add data into the model
        for (int i = 0; i < attributeCount; i++) {
            int col = 0;
            SignatureAttribute setting = attributeSettings[i];
            // Name
            String name = setting.getName();

            // Each branch writes exactly one value and advances col once, so data type always
            // lands in column 1.
            if (ltable == null){
                setData(col++, i, name);
                                }
            else {
                String attr = name;
                String attr1 = name;
                // A name missing from the lookup table falls back to itself; for example, with no
                // entry for AGE the cell shows AGE.
                String attrValue = (String)ltable.get(attr);

                if(attrValue != null) {
                    setData(col++, i, attrValue);
                } else {
                    setData(col++, i, name);
                }
            }

            // The signature's data type is turned into display text by BrowserUtils.
            String dataType = BrowserUtils.getOracleDataTypeString(setting.getDataType());// Oracle data type
            setData(col++, i, dataType);
            //Mining Type

            String type = BrowserUtils.getAttributeTypeString(setting.getAttributeType());
            setData(col++, i, type);
            
            // Yields after each row so other threads can run during a long load.
            Thread.yield();
        } 
          
      }
      else if ((buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(OraMiningAlgorithm.nonNegativeMatrixFactorization))){
       
          Collection attributes = null;
    SignatureAttribute[] attributeSettings = null;
    int attributeCount = 0;

    try
    {
      // Same signature read as the SVM branch; an exception leaves the count at 0.
      attributes = model.getSignature().getAttributes();

      if (attributes != null)
      {
        attributeCount = attributes.size();
      }
    }
    catch (Exception ex)
    { 
    }
        // copy the attributes into an array
        if (0 != attributeCount)
        {
          Object[] tempArr = attributes.toArray();
          attributeSettings = new SignatureAttribute[tempArr.length];
          System.arraycopy(tempArr, 0, attributeSettings, 0, tempArr.length);
        }
        
    // make sure we have the correct number of rows
    this.addRows(0, attributeCount);
    
    int columnCount = 3;

    this.addColumns(0, columnCount);

    // add data into the model
    for (int i = 0; i < attributeCount; i++)
    {
            int col = 0;
      SignatureAttribute setting  = attributeSettings[i];
      // Name
      String name  = setting.getName();
          
      if (ltable == null)
      {
        setData(col++, i, name);
      }
          else
          {
            String attr = name;
            String attr1 = name;

            // Same lookup-or-raw-name rule as the SVM branch.
            String attrValue = (String) ltable.get(attr);
            if (attrValue != null)
            {
               setData(col++, i, attrValue);
            }
              
            else
            {
              setData(col++, i, name);
            }
         }
      String dataType  = BrowserUtils.getOracleDataTypeString(setting.getDataType());//Oracle data type
      setData(col++, i, dataType);
      //Mining Type

      String type = BrowserUtils.getAttributeTypeString(setting.getAttributeType());
      setData(col++, i, type);
      Thread.yield();
    }   
      }
      
      else if ((buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(OraMiningAlgorithm.aprioriAssociationRules))){
          
// Kept outside the try so the finally block can close whatever was opened.
Connection connection = null;
    Statement  statement  = null;
    ResultSet  resultSet  = null;
    try 
    {
        
      String ODMrlTableName = null;
      // Only this model type supplies a lookup table name. For other types it stays null and the
      // plain queries below run.
      if(model instanceof ODMrOraAssociationModel)
        ODMrlTableName = ((ODMrOraAssociationModel)model).getLookupTable();
      
      String attrNameQuery;
      // Without a lookup table, attribute names come straight from rows where number_of_items is
      // 1, joined on ITEMSET_ID and ITEM_ID and sorted by name.
      if((ODMrlTableName == null) && (!BrowserFrame.is11Server())) {
      attrNameQuery = "SELECT attribute_name from \n"
      + "DM$P2" + model.getName().toUpperCase()+ " P2, " + "\nDM$P3" 
      + model.getName().toUpperCase()+ " P3, " + "\nDM$P4" 
      + model.getName().toUpperCase()+ " P4  " +
      "\nWHERE number_of_items=1 and" + "\nP3.ITEMSET_ID= P4.ITEMSET_ID and" 
      +"\nP2.ITEM_ID = P4.ITEM_ID"
      + "\nORDER BY attribute_name ASC";
      }
     
     else if ((ODMrlTableName == null) && (BrowserFrame.is11Server())) {
      // For 11 servers, each item is reported as attribute_name.attribute_subname, aliased back to
      // attribute_name so the read loop finds it.
      attrNameQuery = "SELECT concat(attribute_name,concat('.', attribute_subname))  as attribute_name from \n"
      + "DM$P2" + model.getName().toUpperCase()+ " P2, " + "\nDM$P3" 
      + model.getName().toUpperCase()+ " P3, " + "\nDM$P4" 
      + model.getName().toUpperCase()+ " P4  " +
      "\nWHERE number_of_items=1 and" + "\nP3.ITEMSET_ID= P4.ITEMSET_ID and" 
      +"\nP2.ITEM_ID = P4.ITEM_ID"
      + "\nORDER BY attribute_name ASC";
      }
     
      else if (BrowserFrame.is11Server()){    
          // With a lookup table, the outer join (+) keeps every item; NVL shows the lookup VALUE
          // when the subname has an entry and the combined name otherwise. Rows are ordered by
          // that VALUE.
          attrNameQuery = 
          "select \n" +
          "NVL(cons_lookup.VALUE, ids.attribute_name) attribute_name \n" +
          "from \n" +
          "(SELECT "+
          " concat(attribute_name,concat('.',attribute_subname)) as attribute_name,\n"+
          "       attribute_subname  \n" +
          "from DM$P2" + model.getName().toUpperCase()+ " P2, " + "\nDM$P3" 
          + model.getName().toUpperCase()+ " P3, " + "\nDM$P4" 
          + model.getName().toUpperCase()+ "  P4 " +
          "WHERE number_of_items=1 and \n" 
          +"P3.ITEMSET_ID= P4.ITEMSET_ID and \n"+
          "P2.ITEM_ID = P4.ITEM_ID"+
          "\nORDER BY attribute_name ASC, attribute_subname ASC)" +
          " ids, \n" +
          ODMrlTableName + " cons_lookup" + 
          "\nwhere ids.attribute_subname  = cons_lookup.KEY(+) \n " +
          "order by cons_lookup.VALUE";
      }
      else 
      {
          // Same as the 11 branch but keyed on the plain attribute name. The lookup table name is
          // placed into the SQL as is.
          attrNameQuery = 
          "select \n" +
          "NVL(cons_lookup.VALUE, ids.attribute_name) attribute_name \n" +
          "from \n" +
          "(SELECT attribute_name \n" +
          "from DM$P2" + model.getName().toUpperCase()+ " P2, " + "\nDM$P3" 
          + model.getName().toUpperCase()+ " P3, " + "\nDM$P4" 
          + model.getName().toUpperCase()+ "  P4 " +
          "WHERE number_of_items=1 and \n" 
          +"P3.ITEMSET_ID= P4.ITEMSET_ID and \n"+
          "P2.ITEM_ID = P4.ITEM_ID"+
          "\nORDER BY attribute_name ASC) ids, \n" +
          ODMrlTableName + " cons_lookup" + 
          "\nwhere ids.attribute_name = cons_lookup.KEY(+) \n" +
          "order by cons_lookup.VALUE";

    }
                         
      // Each load opens its own connection; the finally block closes it.
      connection = DM4JConnectionManager.getDbConnection();
      statement = connection.createStatement();

      resultSet = statement.executeQuery(attrNameQuery);
      int rowCount  = 0;
      // Rows are added in blocks of this size so the model need not know the result count in
      // advance.
      int delta     = 1000;
      addRows(rowCount, delta);
      int columnCount = 1; //for getting only one column - we are not collecting any other stats for association rule model

    addColumns(0, columnCount);
      while (resultSet.next()) 
      {

        // Name
        String name  = resultSet.getString("attribute_name");
        setData(0, rowCount, name);
        rowCount = rowCount + 1;

        // Grows once the next free row index reaches the current size. For example, 2350 names
        // grow the model from 1000 to 2000 to 3000 rows.
        if (rowCount >= getRowCount()) // grow the model by delta
        {
          addRows(rowCount, delta);
        }
      }

      // Continuing the example, 3000 minus 2350 leaves 650 empty rows to remove.
      int removeCount = getRowCount() - rowCount;

      if (removeCount > 0) // shrink the table by removeCount
      {
        removeRows(rowCount, removeCount);
      }
      if (statement != null) statement.close();
      if (resultSet != null) resultSet.close();
    }
    catch (Exception ex) 
    {
      System.out.println("Exception Inside:" + Thread.currentThread().getName());
      // Rethrown after logging the thread name, so the caller sees the original failure.
      throw ex;
    }
    finally 
    {
      // Close failures are ignored so they do not hide an exception already being thrown.
      try 
      {
        if (statement != null) 
          statement.close();
        if (resultSet != null) 
          resultSet.close();
        if (connection != null) 
          connection.close();
      }
      catch (Exception ex1) 
     
       {}
    }

      }
      else if ((buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(OraMiningAlgorithm.minimumDescriptionLength))){
      
// MDL models show names only, without the lookup table or type columns.
Collection attributes = null;
    SignatureAttribute[] attributeSettings = null;
    int attributeCount = 0;

    try
    {
      attributes = model.getSignature().getAttributes();

      if (attributes != null)
      {
        attributeCount = attributes.size();
      }
    }
    catch (Exception ex)
    {
      
    }

        // copy the attributes into an array
        if (0 != attributeCount)
        {
          Object[] tempArr = attributes.toArray();
          attributeSettings = new SignatureAttribute[tempArr.length];
          System.arraycopy(tempArr, 0, attributeSettings, 0, tempArr.length);
        }
        
    // make sure we have the correct number of rows
    this.addRows(0, attributeCount);
    
    // A single name column, matching the one-entry header AttributeTable uses for this algorithm.
    int columnCount = 1;

    this.addColumns(0, columnCount);

    // add data into the model
    for (int i = 0; i < attributeCount; i++)
    {
            int col = 0;
      SignatureAttribute setting  = attributeSettings[i];
      // Name
      String name  = setting.getName();
      // Raw signature name; ltable is not consulted in this branch.
      setData(col++, i, name);
        
      Thread.yield();     
    }
      }
      else {//For other than svm algorithms
    // Any algorithm not matched above is shown in the three-column form, like SVM and NMF.
    Collection attributes = null;
    SignatureAttribute[] attributeSettings = null;
    int attributeCount = 0;

    try
    {
      attributes = model.getSignature().getAttributes();

      if (attributes != null)
      {
        attributeCount = attributes.size();
      }
    }
    catch (Exception ex)
    {
    
    }

        // copy the attributes into an array
        if (0 != attributeCount)
        {
          Object[] tempArr = attributes.toArray();
          attributeSettings = new SignatureAttribute[tempArr.length];
          System.arraycopy(tempArr, 0, attributeSettings, 0, tempArr.length);
        }
        
    // make sure we have the correct number of rows
    this.addRows(0, attributeCount);
    
    // Matches the default three-entry header in AttributeTable.
    int columnCount = 3;

    this.addColumns(0, columnCount);

    // add data into the model
    for (int i = 0; i < attributeCount; i++)
    {
            int col = 0;
      SignatureAttribute setting  = attributeSettings[i];
      // Name
      String name  = setting.getName();
          
      if (ltable == null)
      {
        setData(col++, i, name);
      }
          else
          {
            String attr = name;
            String attr1 = name;

            String attrValue = (String) ltable.get(attr);
            if (attrValue != null)
            {
               setData(col++, i, attrValue);
            }
              
            else
            {
              setData(col++, i, name);
            }
         }
      String dataType  = BrowserUtils.getOracleDataTypeString(setting.getDataType());//Oracle data type
      setData(col++, i, dataType);
      //Mining Type

      String type = BrowserUtils.getAttributeTypeString(setting.getAttributeType());
      setData(col++, i, type);
      Thread.yield();
    }
  }
  }
}
