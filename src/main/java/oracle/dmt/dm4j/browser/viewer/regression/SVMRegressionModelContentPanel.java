/*
 * Shows an SVM regression model's content. For a linear kernel it lays out the target name, a bias
 * value and a coefficient table with fetch-size, refresh, scale, filter, export and absolute-sort
 * controls; for any other kernel it places only a blank filler. The constructor runs jbInit to
 * build the widgets, then runTimePanelLoad to fill them and attach most listeners. Every table
 * load passes one shared map, m_condition, and the scale, filter and refresh handlers change its
 * entries before reloading. m_isScaled, the Scale button text and loadBias's choice of scaled or
 * unscaled bias query are kept in step, and grid selection changes reach vetoableChange, which
 * enables or disables controls.
 */
package oracle.dmt.dm4j.browser.viewer.regression;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.algorithm.svm.regression.SVMRegressionSettings;
import javax.datamining.supervised.regression.RegressionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JCommonUIUtils;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.FilterAttributesDialog;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

/**
 * UI panel for displaying a regression model's content
 */
public class SVMRegressionModelContentPanel extends GriddedPanel
      implements VetoableChangeListener
{
   /**
    * Set in the constructor before jbInit runs, because jbInit reads the model's build settings to
    * choose the layout; runTimePanelLoad sets it again from the same node.
    */
   private RegressionModel m_model = null;
   private JLabel m_targetAttribName  = new JLabel();
   JLabel  lblBias = new JLabel();
   JLabel  lblBiasValue = new JLabel(); 
   JButton m_filter = new JButton();
   JButton m_scale = new JButton();
   /**
    * True while coefficients and bias are shown with the normalization tables applied; the Scale
    * button text, the MENU_DATA_XFORM_NORMALIZE entry and loadBias's choice of SQL all follow it.
    */
   boolean m_isScaled = false;
   /**
    * jbInit replaces this with an icon button that starts disabled; vetoableChange enables it when
    * the selected cell is not one of the two message strings.
    */
   JButton m_exportButton = new JButton();
   JCheckBox m_sortAbsoluteCoefficientValue = new JCheckBox();
   NumberTextField m_tfSize = new NumberTextField();
   JLabel m_lblSize = new JLabel();
   JButton m_btnRefresh = new JButton();
   /**
    * Put in the field at start and stored under COMMON_FETCH_SIZE for the first load.
    */
   Integer m_defaultFectchSize = new Integer(100);
   /**
    * Default sort column and order, filled from resource strings in jbInit and put into
    * m_condition by runTimePanelLoad.
    */
   String m_defaultSortBy = null;
   String m_defaultSortOrder = null;
   /**
    * Transparency tables found for the model, or null when the lookup fails. loadBias reads its
    * XNORM entry as the name of the table holding scale and shift, and a null value keeps the
    * Scale button disabled.
    */
   Hashtable m_xformTables = null;

   /**
    * Created only for a linear kernel and otherwise stays null; the filter, scale and sort
    * listeners that use it are only wired on that path.
    */
   SVMRegCoefficientTable  m_coefficientTable = null;
   JScrollPane m_coefficientScrollPane = new JScrollPane();

   /**
    * Options passed to each coefficient table load, keyed by resource-string names. The filter
    * handler replaces the whole map, while refresh and scale overwrite single keys, so earlier
    * filter choices survive them.
    */
   HashMap     m_condition = new HashMap();
   /**
    * Text lookup table for the model, kept so the filter handler can put it back into the new
    * condition map it builds.
    */
   Hashtable   m_lookupTableMap = null;

  /**
  * Constructs an SVMRegressionModelContentPanel for displaying a 
  * regression model's content.
   * @param node the tree node holding the regression model
  */
  public SVMRegressionModelContentPanel(LeafNodeData node)
   {
      m_model = (RegressionModel) node.getOdmObject();
      try
      {
         // jbInit must come first because it creates m_coefficientTable, which runTimePanelLoad
         // then loads. An exception in either is printed and the panel stays partly built.
         jbInit();
         runTimePanelLoad(node);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

  public String getHelpId()
   {
      return "SVM_REGRESSION_MODEL";
   }

   private void jbInit() throws Exception {

   BrowserUtils.getBundleInstance();
    int row = 0;


    // Casts the algorithm settings to SVM regression settings; only the kernel decides whether the
    // coefficient widgets are made.
    KernelFunction kernelFunction = ((SVMRegressionSettings) (m_model.getBuildSettings().getAlgorithmSettings())).getKernelFunction();
    //  only show regression coefficients when the svm kernel function is linear.
    if ( kernelFunction.equals(KernelFunction.kLinear)) {
    
        JLabel lbl = new JLabel();
        
        // add target attribute name
        lbl.setText(DM4JResourceUtilities.getUIString("COMMON_TARGET"));
        addComponent(lbl, TOPLABELITEMINSETS, row, 0);
        // row++ on the value cell moves to the next grid row only after both cells of the pair are
        // placed.
        addComponent(m_targetAttribName, TOPVALUEITEMINSETS, row++, 1);

        // add bias
        lblBias.setText(DM4JResourceUtilities.getUIString("CLASS_SVM_BIAS") + ":");
        lblBias.setLabelFor(lblBiasValue);          
        addComponent(lblBias, MIDLABELITEMINSETS, row, 0);
        addComponent(lblBiasValue, MIDLABELITEMINSETS, row++, 1);

        // add the coefficient table
        m_coefficientTable = new SVMRegCoefficientTable(m_model);
                    
            JLabel label1 = new JLabel();
        label1.setText(DM4JResourceUtilities.getUIString("COMMON_COEFFICIENTS"));
        addAnchoredComponent(label1, TOPLABELITEMINSETS, row++, 0, 1, 1,
             GridBagConstraints.SOUTHWEST);

            m_sortAbsoluteCoefficientValue.setText(  DM4JResourceUtilities.getUIString("CLASS_SVM_SORT_ABSOLUTE_COEFFICIENT") );
            m_sortAbsoluteCoefficientValue.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_SVM_SORT_ABSOLUTE_COEFFICIENT"));
            m_sortAbsoluteCoefficientValue.setSelected(false);
            
           m_exportButton = new JButton(
              IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
            m_exportButton.setEnabled(false);
            m_exportButton.setToolTipText(
                DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
            // Exports the whole coefficient table through ExportDialog, and only when the dialog
            // was not cancelled; any error is printed.
            m_exportButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        BrowserUtils.getBundleInstance();
                        ExportDialog dialog = new ExportDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS") );
                        if( false==dialog.isCancelled())
                            dialog.export( m_coefficientTable );
                    }
                    catch (Exception ex) {
                       ex.printStackTrace();
                    }
                }
            });

            m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
            m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));

            m_filter.setText(DM4JResourceUtilities.getUIString("COMMON_FILTER"));
            m_filter.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FILTER"));

        // The table becomes the scroll pane's view, and a null preferred size lets Swing compute
        // the size from the contents.
        m_coefficientScrollPane.getViewport().add(m_coefficientTable);
        m_coefficientScrollPane.setPreferredSize(null);

            
            //SortBy
            m_defaultSortBy = DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_COEFFICIENT");
            m_defaultSortOrder = DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_DESC");

            JPanel promptSizePanel = new JPanel();       
                    
            //Fetch size
            m_tfSize.setDataType(Integer.TYPE);
            m_tfSize.setNumber(m_defaultFectchSize);
            m_tfSize.setSigned(false);
            m_tfSize.setColumns(5);
            m_tfSize.setToolTipText(
               DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));
            m_lblSize.setText(DM4JResourceUtilities.getUIString("TBLVIEW_DATA_FETCHSIZE"));
            m_lblSize.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("TBLVIEW_DATA_FETCHSIZE"));
            m_lblSize.setLabelFor(m_tfSize);


            //refresh
            m_btnRefresh.setText(DM4JResourceUtilities.getUIString("TBLVIEW_DATA_REFRESH"));
            m_btnRefresh.setMnemonic(DM4JResourceUtilities.getUIMnemonic("TBLVIEW_DATA_REFRESH"));
            m_btnRefresh.setEnabled(true);
            // Refresh is wired here, unlike the filter, scale and sort listeners, which are added
            // only in runTimePanelLoad.
            m_btnRefresh.addActionListener(
                new ActionListener() {
                   public void actionPerformed(ActionEvent e) {
                       m_btnRefresh_actionPerformed(e);
            }
         });

        
        promptSizePanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        // RELATIVE puts each added part to the right of the previous one in row 0.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = 0;
              
        promptSizePanel.add(m_lblSize, gbc);
        promptSizePanel.add(m_tfSize, gbc);
        promptSizePanel.add(m_btnRefresh, gbc);
        gbc.weightx = 1.0D;//this will make filler occupy the rest of space
        gbc.fill = GridBagConstraints.HORIZONTAL;
        promptSizePanel.add( new JLabel(), gbc);             
        
            
            JPanel tablePanel = new JPanel(new BorderLayout());


            JPanel topPanel = new JPanel(new BorderLayout());
            JPanel eastPanel = new JPanel(new FlowLayout());

            // Fetch size and refresh sit on the left of the top bar, with scale, filter and export
            // on the right; the sort check box sits below the table.
            topPanel.add(promptSizePanel, BorderLayout.WEST);
            eastPanel.add(m_scale);
            eastPanel.add(m_filter);
            eastPanel.add(m_exportButton);
            topPanel.add(eastPanel, BorderLayout.EAST);
            
            JPanel bottomPanel = new JPanel(new BorderLayout());
            JPanel checkBoxPanel = new JPanel(new FlowLayout());
            bottomPanel.add(checkBoxPanel, BorderLayout.WEST);
            checkBoxPanel.add(this.m_sortAbsoluteCoefficientValue);

            tablePanel.add(topPanel, BorderLayout.NORTH );
            tablePanel.add(m_coefficientScrollPane, BorderLayout.CENTER);
            tablePanel.add(bottomPanel, BorderLayout.SOUTH);
            
            addFilledComponent(tablePanel, MIDLABELITEMINSETS, row++, 0,
            2, 2, 1);
            addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS, row, 1,
            4, 2, 1);
    }
    else { // just a filled spot
      // Non-linear kernels get only this filler, so no coefficient table or controls exist.
      addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS, row, 1,
         2, 2, 1);
    }
   }

    /**
     * Tells the table to sort by absolute coefficient value, or not, according to the check box.
     * The wait cursor is reset afterwards even when an exception occurs, since the catch only
     * prints it.
     */
    protected void m_sortAbsoluteCoefficientValue_actionPerformed(ActionEvent e){
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        
        try{
            boolean selected =  this.m_sortAbsoluteCoefficientValue.isSelected();
            if( selected ){
                this.m_coefficientTable.setSortAbsoluteCoefficient(true);
            }
            else{
                this.m_coefficientTable.setSortAbsoluteCoefficient(false);
            }
        }catch( Exception e1){
            e1.printStackTrace();
        }

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        
    }
    /**
     * Opens the filter dialog on the current condition map and, unless it is cancelled, builds a
     * new map from the dialog's choices and reloads the table. The wait cursor covers only the
     * dialog's creation and is reset before display.
     */
    protected void m_filter_actionPerformed(ActionEvent e){
        
        try {
            
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            FilterAttributesDialog attribute = new FilterAttributesDialog( null , m_model , m_condition , 
                                                        DM4JResourceUtilities.getUIString("COMMON_FILTER_ATTRIBUTES_DIALOG"), true );
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            
            attribute.display();

            if( attribute.isCancelled() ){
                return;
            }
            Vector selectedAttributes = attribute.getSelectedAttributes();
            Double topValue = attribute.getTopValue();
            Double bottomValue = attribute.getBottomValue();
            Boolean filterByAbsoluteValue = attribute.isFilterByAbsoluteValue();
            Boolean includedValue = attribute.isIncludedAttributes();
            String sortValue = attribute.getSortByValue();
            String sortOrderValue = attribute.getSortOrderValue();

            // Starts a fresh condition map; MENU_DATA_XFORM_NORMALIZE is set again from m_isScaled,
            // so a filtered load keeps the scaling that the button shows.
            m_condition = new HashMap();
            m_condition.put( "MENU_DATA_XFORM_NORMALIZE", m_isScaled ? m_xformTables : null );
            m_condition.put("COMMON_FILTER_ATTRIBUTES", selectedAttributes);
            m_condition.put("COMMON_FILTER_TOP", topValue);
            m_condition.put("COMMON_FILTER_BOTTOM", bottomValue);
            m_condition.put("COMMON_FILTER_BY_ABSOULTE_VALUES", filterByAbsoluteValue);
            m_condition.put("COMMON_FILTER_INCLUDE_SELECTED_ATTRIBUTES", includedValue);
            // The size is checked after the map is rebuilt, so a null size leaves m_condition with
            // the new filter entries but no fetch size, sort or lookup entries, and the table is
            // not reloaded.
            Number tempSize = m_tfSize.getNumber();
            if( tempSize == null ){
                DM4JCommonUIUtils.showErrorMessage(this, "Please enter a fetch size.");
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            else{
                // Fetch size, sort and lookup entries are added only after the size check, and
                // then the table reloads from the whole map.
                m_condition.put( "COMMON_FETCH_SIZE", new Integer( tempSize.intValue() ) );
                m_condition.put( "COMMON_FILTER_SORT_VALUE", sortValue);
                m_condition.put( "COMMON_FILTER_SORT_ORDER", sortOrderValue);
                m_condition.put("COMMON_TEXT_LOOKUP", m_lookupTableMap);
                this.m_coefficientTable.load(m_condition);
                this.m_coefficientTable.repaint();
            }
        }catch(Exception e1){
            e1.printStackTrace();
        }
    }

    /**
     * Reloads with the current map and only a new fetch size, so filter, sort and scaling set
     * earlier stay in force. For example, entering 50 after a filter keeps the filtered attributes
     * and reloads with fetch size 50.
     */
    private void m_btnRefresh_actionPerformed(ActionEvent e) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            Number tempSize = m_tfSize.getNumber();
            if( tempSize == null ){
                DM4JCommonUIUtils.showErrorMessage(this, "Please enter a fetch size.");
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            else{
               m_condition.put( "COMMON_FETCH_SIZE", new Integer( tempSize.intValue() ) );
               this.m_coefficientTable.load(m_condition);
               this.m_coefficientTable.repaint();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Toggles between scaled and unscaled coefficients. The current button text decides the
     * direction, so the text must stay in step with m_isScaled. A failure is shown and puts the
     * mode back, so the label and mode stay as they were.
     */
    protected void m_scale_actionPerformed(ActionEvent e){
        
      // The text is compared with the COMMON_SCALE resource string; any other text, such as
      // COMMON_UNSCALE, takes the unscale branch.
      String buttonName = m_scale.getText();
      boolean wasScaled = m_isScaled;

      try{
          if( buttonName.equals(DM4JResourceUtilities.getUIString("COMMON_SCALE"))){
              m_isScaled = true;
              // The flag is set before load and loadBias because loadBias reads m_isScaled to
              // choose the scaled SQL; the label changes only after both calls return.
              m_condition.put( "MENU_DATA_XFORM_NORMALIZE", m_xformTables );
              this.m_coefficientTable.load(this.m_condition);
              loadBias();
              m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_UNSCALE"));
              m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNSCALE"));
              
          }
          else{
              m_isScaled = false;
              // Stores null under the key so the next load gets no normalization tables from the
              // map.
              m_condition.put( "MENU_DATA_XFORM_NORMALIZE", null );
              this.m_coefficientTable.load(this.m_condition);
              loadBias();
              m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
              m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));
          }

      }catch( Exception e1){
          // When load throws, the label has not yet changed, so restoring the flag and the map
          // entry brings all three back into step.
          m_isScaled = wasScaled;
          m_condition.put( "MENU_DATA_XFORM_NORMALIZE", wasScaled ? m_xformTables : null );
          DM4JCommonUIUtils.showErrorMessage(this, e1.getMessage());
      }
    
    }
   /**
    * For a linear kernel, sets the target name and default condition entries, looks up the text
    * lookup and normalization tables, loads the table and bias, and then installs the grid
    * selection manager and the remaining listeners. Other kernels leave the panel as jbInit built
    * it.
    */
   private void runTimePanelLoad(LeafNodeData node) throws Exception {
     m_model = (RegressionModel) node.getOdmObject();



      KernelFunction kernelFunction = ((SVMRegressionSettings) (m_model.getBuildSettings().getAlgorithmSettings())).getKernelFunction();
      //  only show regression coefficients when the svm kernel function is linear.
      if ( kernelFunction.equals(KernelFunction.kLinear)) {
          
        // set target value
        m_targetAttribName.setText(m_model.getTargetAttributeName());
                
        //Set default fetch size
        m_condition.put("COMMON_FETCH_SIZE", m_defaultFectchSize );
        m_condition.put("COMMON_FILTER_SORT_VALUE", m_defaultSortBy);
        m_condition.put("COMMON_FILTER_SORT_ORDER", m_defaultSortOrder);

        
        // Looked up by model name and kept in a field so the filter handler can add it to the
        // fresh map it builds.
        m_lookupTableMap = DatabaseMetadata.getODMrTextLookupTable(m_model.getName());  
        m_condition.put("COMMON_TEXT_LOOKUP", m_lookupTableMap);

        //Transparency layer normalization tables
        m_xformTables = null;   

        Connection dbConn = null;

        // A failed lookup leaves m_xformTables null, so the panel starts unscaled and the Scale
        // button is disabled.
        try{
          // The connection is opened only for this lookup and is closed in finally; errors from
          // close are ignored.
          dbConn = DM4JConnectionManager.getDbConnection();
          m_xformTables = DMEMetadata.getInstance().getTransparencyTables(dbConn, null, m_model.getName());
        }
        catch( Exception e ){
                    
        }finally {
            if( null != dbConn ) {
                try {
                    dbConn.close();
                }
                catch( Exception e ) { /* ignore errors */ }
            }
        }
        
        // If tables are found, the panel starts scaled with the Unscale label. If none are found,
        // it starts unscaled with Scale disabled, and vetoableChange keeps it disabled because it
        // checks m_xformTables.
        if( m_xformTables != null ){
            m_condition.put( "MENU_DATA_XFORM_NORMALIZE", m_xformTables );
            m_isScaled = true;
            m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_UNSCALE"));
            m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNSCALE"));
        }
        else{
            m_condition.put( "MENU_DATA_XFORM_NORMALIZE", null );
            m_isScaled = false;
            m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
            m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));
            m_scale.setEnabled(false);
        }
        
        // The load must follow all the condition entries above, and loadBias must follow the
        // m_isScaled choice.
        m_coefficientTable.load(this.m_condition);



        
        loadBias();
        // The selection manager reports selection changes to vetoableChange, which sets whether
        // export, sort and scale are enabled.
        Grid grid = m_coefficientTable.getGrid();
        GeneralGridSelectionManager gridSelectionManager = new
                GeneralGridSelectionManager(0, 2, 0);

            grid.setGridSelectionManager(gridSelectionManager);
        gridSelectionManager.addVetoableChangeListener(this);

        // No reference to the adapter is kept here.
        new Dm4jSpreadTableExcelAdapter(m_coefficientTable);

        // These listeners are added only on the linear path, where m_coefficientTable exists.
        m_filter.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                    m_filter_actionPerformed(e);
               }
            });

        m_scale.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
            m_scale_actionPerformed(e);
           }
        });

        
        m_sortAbsoluteCoefficientValue.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
             m_sortAbsoluteCoefficientValue_actionPerformed(e);
          }
        });
             


        
      }
   }
 /**
  * Called on each grid selection change. It does not declare PropertyVetoException, so no change
  * is vetoed. It enables or disables controls from the cell read with getData(0, index) and then
  * resets the Scale text from m_isScaled.
  */
 public void vetoableChange( PropertyChangeEvent pce ) {
        TwoDSelection old = (TwoDSelection) pce.getOldValue();
      TwoDSelection newSel = (TwoDSelection) pce.getNewValue();
        // Controls change only when the single selected row differs from the one before.
        int index = newSel.getSingleRow();
      if ( index != old.getSingleRow()) {
        String no_coefficient = DM4JResourceUtilities.getUIString("CLASS_SVM_NO_COEFFICIENT");
        String get_coefficient_failed = DM4JResourceUtilities.getUIString("COMMON_GET_COEFFICIENT_FAILED");
        String attr_name = "";
        // A negative index leaves attr_name as the empty string, which matches neither message, so
        // the controls are enabled.
        if( null != m_coefficientTable && index >= 0 ) {
          attr_name = (String) m_coefficientTable.getGrid().getModel().getData(0, index);
        }
    
        if( null != attr_name ) {
            // A cell equal to the no-coefficient or failed-read message disables sort, export and
            // scale, and leaves the filter button as it was.
            if (attr_name.equals(no_coefficient) ||
                attr_name.equals(get_coefficient_failed) ) {
                m_sortAbsoluteCoefficientValue.setEnabled( false );
                m_exportButton.setEnabled( false );
                m_scale.setEnabled( false );

            } else {
              m_sortAbsoluteCoefficientValue.setEnabled( true );
              m_exportButton.setEnabled( true );
              m_filter.setEnabled( true );
              if( m_model != null ){
                  // Scale is enabled only when normalization tables were found.
                  if( m_xformTables != null ){
                      m_scale.setEnabled( true );
                  }
                  else{
                      m_scale.setEnabled( false );
                  }
              }
            }
        }
        else{
            m_sortAbsoluteCoefficientValue.setEnabled( true );
              m_exportButton.setEnabled( true );
              m_filter.setEnabled( true );
              if( m_model != null ){
                  if( m_xformTables != null ){
                      m_scale.setEnabled( true );
                  }
                  else{
                      m_scale.setEnabled( false );
                  }
              }

        }

      }

      // Runs on every call, even when the row did not change, so the label always matches
      // m_isScaled.
      if( m_isScaled ){
          m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_UNSCALE"));
          m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNSCALE"));
      }
      else{
          m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
          m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));
      }
   }

    /**
     * Queries the bias and shows it in lblBiasValue, or an empty string when no row or a null
     * value comes back. Query and connection errors are swallowed, which leaves the result empty.
     */
    private void loadBias() {

        // this SQL figures out Bias when zero mean normalization (SCALE) is applied.
        // The -Z value comes from the DM$PZ<model_name> table.  The rest of the SQL
        // performs the denormalization.
        String sqlBiasScaled = "SELECT ((s.coefficient*target.scale + target.shift) - de_norm.sum_coefficient)  as bias " +
             " FROM  (SELECT (b * -1) as coefficient FROM \"DM$PZ<model_name>\") s, " +
                    " (SELECT nvl(SUM(c.coefficient * n.shift / n.scale), 0) as sum_coefficient " +
                   "   FROM \"DM$PX<model_name>\" c, \"DM$PD<model_name>\" m, \"<norm_table>\" n " +
                   "   WHERE m.attr = n.col (+)" +
                    " AND c.attr_id = m.aid" +
                    " AND m.aid != 1" +
                    " AND n.scale <> 0) de_norm, " +
                    " (SELECT scale, shift FROM \"<norm_table>\" where COL = \'<target>\') target " ;       
        // this SQL figures out Bias when NO normalization is applied.
        // The -Z value comes from the DM$PZ<model_name> table.
        String sqlBiasUnscaled = "SELECT b * -1 FROM \"DM$PZ<model_name>\"";
        Vector biasVector = new Vector();

        Connection dbConn = null;

        try {
            dbConn = DM4JConnectionManager.getDbConnection();
            // The unscaled query is the default, and the scaled form is used only while m_isScaled
            // is true. For example, with b = -2 the coefficient is 2; with target scale 10 and
            // shift 5 that gives 25, and if the summed coefficient*shift/scale is 3, the bias is
            // 22.
            String sql = sqlBiasUnscaled;
        
            if( m_isScaled ){
                sql = sqlBiasScaled;
                if( m_xformTables != null ){
                    // Placeholders are replaced in the SQL text: the norm table comes from the
                    // XNORM entry, the target is the upper-case target name, and then the model
                    // name is filled into either query.
                    sql = BrowserUtils.getReplacedString( sql, "<norm_table>",(String) m_xformTables.get("XNORM") );
                }
                if( m_model != null ){
					sql = BrowserUtils.getReplacedString( sql, "<target>",m_model.getTargetAttributeName().toUpperCase());
                }
            }
            String replaceModelName = BrowserUtils.getReplacedString( sql, "<model_name>", m_model.getName() );
            biasVector = BrowserUtils.getVectorData( dbConn, replaceModelName);
            
        } catch ( Exception e ) {}   
        finally {
            try {
               if ( dbConn != null ) dbConn.close();
            }catch (Exception ignored) {}
        }
     
        // Only the first column of the first row is used; the value arrives as a String and is
        // parsed to a Double before it is formatted.
        int rowNumber = (biasVector!=null?biasVector.size() :0 );
        if ( rowNumber > 0  ) {
            Object[] tmp = (Object[]) biasVector.get(0);
            if( tmp[0] != null ){
                Double value = new Double( (String)tmp[0] );
                String biasValue = DM4JNumericFormat.format(value.doubleValue(), true, 8 ) + "";
                lblBiasValue.setText( biasValue );
            }
            else{
                lblBiasValue.setText( "" );
            }
        } else {
            lblBiasValue.setText( "" );
        }
    }
}
