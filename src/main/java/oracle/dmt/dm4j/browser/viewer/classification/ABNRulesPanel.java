/*
 * Builds a Swing panel that lists the rules of a classification model in a grid and shows the
 * selected rule as IF/THEN text in a read-only area below it. The constructor takes the model from
 * the tree node, reads its algorithm settings, then calls jbInit to lay out the widgets and
 * runTimePanelLoad to fill them; that order matters because jbInit creates the rules table that
 * runTimePanelLoad loads. runTimePanelLoad looks up the model's transparency tables, attaches a
 * binning transformation to the model when they exist, loads the table and registers this panel on
 * the grid's selection manager. Each change of the selected row then reaches vetoableChange, which
 * rebuilds the detail text.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.datamining.base.AlgorithmSettings;
import javax.datamining.resource.Connection;
import javax.datamining.rule.CompoundPredicate;
import javax.datamining.rule.Rule;
import javax.datamining.rule.SimplePredicate;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.transform.binning.OraBinningTransformFactory;
import oracle.dmt.jdm.transform.binning.OraBinningTransformImpl;

public class ABNRulesPanel extends GriddedPanel implements VetoableChangeListener{
    ClassificationModel m_model = null;

    /**
     * Created in jbInit but only filled in runTimePanelLoad, so it is empty between the two calls.
     */
    RulesTable m_rulesTable = null;

    JTextArea m_ruleDetail = null;

    JScrollPane m_rulesScrollPane = new JScrollPane();

    /**
     * True only when the transparency-table lookup returned a non-null table map.
     */
    boolean m_isTransformed = false;
    /**
     * Map from transform keys to table names; only the keys "XBINC" and "XBINN" are read, to build
     * the binning transformation.
     */
    Hashtable m_xformTables = null;

    /**
     * Left null if the model's build settings cannot be read as classification settings.
     */
    AlgorithmSettings m_algSetting = null;

  /**
   * Construction errors are printed and swallowed, so a failure leaves a partly built panel rather
   * than throwing to the caller.
   */
  public ABNRulesPanel(LeafNodeData data) {
        m_model = (ClassificationModel)data.getOdmObject();

        // get algorithm setting
        try{
          // Throws ClassCastException into the catch below if the build settings are not
          // classification settings.
          ClassificationSettings mSetting = (ClassificationSettings)m_model.getBuildSettings();
          m_algSetting = mSetting.getAlgorithmSettings();
        }
        catch(Exception e){
          e.printStackTrace();
            try{
                boolean b = DMEMetadata.isABNModelSingleFeature(m_model.getName());
                if(b == true){
                }
                else{
                }
            }
            catch(Exception _e){
                _e.printStackTrace();
            }
        }

        try {
            // Must run before runTimePanelLoad, which calls load() and getGrid() on the table
            // created here.
            jbInit();
            runTimePanelLoad(data);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public String getHelpId() {
    return "ABN_MODEL";
  }
    /**
     * Grid rows: row 0 holds the title label and export button, row 1 the rules scroll pane
     * spanning two columns and two rows, row 3 the detail label and row 4 the detail scroll pane.
     */
    private void jbInit() throws Exception {
        BrowserUtils.getBundleInstance();
        int row = 0;

        JLabel rulesLabel = new JLabel();
        rulesLabel.setText(DM4JResourceUtilities.getUIString("CLASS_RULES_RULES"));

        addAnchoredComponent(rulesLabel,
                             TOPLABELITEMINSETS, row, 0, 1, 1, 18);

        // Create the rules table
        m_rulesTable = new RulesTable(m_model);

        // Add an export button on top of the RuleTable
        JButton exportBtn = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
        exportBtn.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
        exportBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        BrowserUtils.getBundleInstance();
                        // The dialog gets a null parent; the export runs only if the user did not
                        // cancel it.
                        ExportDialog dialog = new ExportDialog(null,DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
                        if (false == dialog.isCancelled()) {
                            dialog.export(m_rulesTable);
                        }
                    }catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(exportBtn);
        addAnchoredComponent(buttonPanel, MIDLABELITEMINSETS, row, 1, 1, 1, 14);
        row++;

        m_rulesScrollPane.getViewport().add(m_rulesTable);
        // A null preferred size makes the scroll pane compute its size from its contents again.
        m_rulesScrollPane.setPreferredSize(null);

        addFilledComponent(m_rulesScrollPane,MIDLABELITEMINSETS,
                           row, 0, 2, 2, 1);
        row++;

        // row is 2 here, so detailLblRow starts at 3; the +1 skips row 2, which the two-row rules
        // pane already covers.
        int detailLblRow = row+1;

        JLabel rulesDetailLabel = new JLabel();
        rulesDetailLabel.setText(DM4JResourceUtilities.getUIString("COMMON_RULE_DETAIL"));

        addFilledComponent(rulesDetailLabel,
            TOPLABELITEMINSETS, detailLblRow++, 0, 1, 1, 2);
        m_ruleDetail = new JTextArea();

        // Read-only and word-wrapped, so long rule text breaks between words instead of scrolling
        // sideways.
        m_ruleDetail.setEditable(false);
        m_ruleDetail.setLineWrap(true);
        m_ruleDetail.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane();


        scrollPane.getViewport().add(m_ruleDetail);
        addFilledComponent(scrollPane, MIDLABELITEMINSETS, detailLblRow++, 0, 2, 2, 1);
    }

    /**
     * Any existing build transformation is cleared first, so the model ends up with none when
     * transform is false, no tables are known, or building the new one fails. Otherwise a binning
     * transformation is built from the case and numeric table names, and the connection opened for
     * it is closed in finally.
     */
    private void updateMiningModelBuildTransformation(boolean transform){
        try{
            ((OraModel)m_model).setBuildTransformation(null);
        }
        catch(Exception e){

        }

        // Leaves the model without a transformation after the clearing step above.
        if(transform == false || m_xformTables == null) return;


        Connection dm4jConnection = null;
        try{
        dm4jConnection = DM4JConnectionManager.getConnection();

            String caseXform = (String)m_xformTables.get("XBINC");
            String numXform = (String)m_xformTables.get("XBINN");
            // The factory is looked up by its class name on the DM4J connection and cast to the
            // binning factory.
            OraBinningTransformFactory factory = (OraBinningTransformFactory) dm4jConnection.getFactory("oracle.dmt.jdm.transform.binning.OraBinningTransform");
            OraBinningTransformImpl impl = (OraBinningTransformImpl)factory.create(null,null, false, caseXform, numXform);
            ((OraModel)m_model).setBuildTransformation(impl);

        }
        catch(Exception e){
        }
        finally{
            if(dm4jConnection != null){
                try{
                    dm4jConnection.close();
                }
                catch(Exception e){

                }
            }
        }
    }

    private void runTimePanelLoad(LeafNodeData data) throws Exception
    {
        m_model = (ClassificationModel) data.getOdmObject();

        // Reset before the lookup so a failed lookup leaves null and the model is treated as
        // untransformed.
        m_xformTables = null;
        // Get the transparency tables of the model
        java.sql.Connection dbConnection = null;
        try{
            dbConnection = DM4JConnectionManager.getDbConnection();
            m_xformTables =
                        DMEMetadata.getInstance().getTransparencyTables(dbConnection, null, m_model.getName());
        }
        catch(Exception e){
        }
        finally{
            // The connection is closed whether or not the lookup succeeded; errors on close are
            // ignored.
            if(dbConnection != null){
                try{
                    dbConnection.close();
                }
                catch(Exception e){
                    //eat this
                }
            }
        }

        if(m_xformTables != null){
            m_isTransformed = true;
        }
        else{
            m_isTransformed = false;
        }

        // Create a binning transformation from the tables and set it on the model
        updateMiningModelBuildTransformation(m_isTransformed);

        // The table is loaded only after the build transformation is set on the model.
        m_rulesTable.load();
        Grid grid = m_rulesTable.getGrid();
        GeneralGridSelectionManager gsm = new GeneralGridSelectionManager(0,
                                                     1,
                                                     0);


        // -- number format painters for columns 3 and 4
        DM4JTruncatingNumberFormatPainter helper0
                = new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance(false, 10, 4));
        // Each of the two columns gets its own painter instance with the same format settings.
        DM4JTruncatingNumberFormatPainter helper1 =
             new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance(false, 10, 4));

        grid.setColumnPainter(3, helper0);
        grid.setColumnPainter(4, helper1);


        grid.setGridSelectionManager(gsm);
        // This registration is what routes selection changes to vetoableChange and so to the
        // detail text.
        gsm.addVetoableChangeListener(this);

        // Attach the Excel copy/paste adapter to the table
        new Dm4jSpreadTableExcelAdapter(m_rulesTable);
    }

    /**
     * Text layout is the IF label, the antecedent, a blank line, the THEN label and the
     * consequent. Antecedent predicates on the same attribute are joined first, then the groups
     * are joined with AND; for AGE op 30, SEX op M, AGE op 50 this gives the AGE group "AGE op 30
     * AND AGE op 50" and the SEX group "SEX op M". Because the groups come from a Hashtable, their
     * order in the output is not defined.
     */
    private void setDetailText(int row){

       Rule rule = m_rulesTable.getMiningRule(row);
       if (rule != null) {
            String ruleIfLabel = DM4JResourceUtilities.getUIString("COMMON_RULES_IF");
            String ruleThenLabel = DM4JResourceUtilities.getUIString("COMMON_RULES_THEN");

           String txt = ruleIfLabel + "\n";
           StringBuffer tmp = new StringBuffer();
           //print the antecedent
           try{
               //XXX it looks like it doesn't allow arbitrarily deep nested complex
               //predicates; here it makes the 'limiting' assumption of only
               //one level of nesting
               SimplePredicate[] predList = (SimplePredicate[])((CompoundPredicate)rule.getAntecedent()).getPredicates();
               // Returning here leaves whatever text the detail area already held.
               if (predList == null) return;

               //put all the antecedent predicates, grouped by attribute name, into a hashtable
               String aName;
               Hashtable predHash = new Hashtable();
               StringBuffer predicate;
               for (int i=0; i<predList.length; i++) {
                   predicate = getSimplePredicateString(predList[i]);
                   aName = predList[i].getAttributeName();
                   // The first predicate for an attribute is stored as its StringBuffer, and later
                   // ones are appended to that same buffer in place.
                   StringBuffer oldPredicates = (StringBuffer)predHash.get(aName);
                   if (oldPredicates == null) {
                       predHash.put(aName, predicate);
                   } else {
                       oldPredicates.append(" AND " + predicate);
                   }
               }
               //print all the antecedent predicates grouped by attribute
               Enumeration e = predHash.keys();
               StringBuffer allGroupedPredicates;
               while (e.hasMoreElements()) {
                   allGroupedPredicates = (StringBuffer)predHash.get((String)e.nextElement());
                   // AND goes only between groups, never before the first one.
                   if (0 == tmp.length()) {
                       tmp.append(allGroupedPredicates.toString());
                   } else {
                       tmp.append(" AND ");
                       tmp.append(allGroupedPredicates.toString());
                   }
               }
           } catch (Exception e) {
               // A rule whose antecedent is not a compound of simple predicates lands here; the
               // detail text is still set with whatever was built.
               e.printStackTrace();
           }
           txt += tmp.toString();

           txt += "\n\n";
           txt += ruleThenLabel + "\n";
           //print the consequent
           tmp = new StringBuffer("");
           try{
               //XXX it looks like it doesn't allow arbitrarily deep nested complex
               //predicates; here it makes the 'limiting' assumption of only
               //one level of nesting
               SimplePredicate[] predList = (SimplePredicate[])((CompoundPredicate)rule.getConsequent()).getPredicates();
               if (predList == null) return;
               for (int i=0; i<predList.length; i++) {
                   StringBuffer predicate = getSimplePredicateString(predList[i]);
                   // AND follows every consequent predicate except the last.
                   if (i < predList.length - 1) predicate.append(" AND ");
                   tmp.append(predicate.toString());
               }
           } catch (Exception e) {
               System.out.println("Error printing Consequent");
           }
           txt += tmp.toString();

           m_ruleDetail.setText(txt);
        }
    }

    /**
     * Numeric predicates give "name OPERATOR value", using the operator's enum name. Categorical
     * ones list their values joined by commas with no spaces, so categories red and blue give
     * "COLOR OPERATOR red,blue". A null category array leaves only the name, the operator and a
     * trailing space.
     */
    public static StringBuffer getSimplePredicateString(SimplePredicate predicate) {
        StringBuffer tmp = new StringBuffer();

        if(predicate.isNumericalValue()){
            tmp.append(predicate.getAttributeName() + " " +
                       predicate.getComparisonOperator().name() + " " +
                       predicate.getNumericalValue());
        }else{
            tmp = new StringBuffer(predicate.getAttributeName() + " " +
                                   predicate.getComparisonOperator().name() +
                                   " ");
            Object[] cateArray = predicate.getCategoryValues();
            if(cateArray != null){
                for(int cnt=0; cnt<cateArray.length; cnt++){
                    tmp.append(cateArray[cnt]);
                    if (cnt != cateArray.length-1) {
                        tmp.append(",");
                    }
                }
            }
        }

        return tmp;
    }

    /**
     * The change is never vetoed; the panel only watches it. The detail text is rebuilt only when
     * the single selected row differs from the previous one, so a repeat selection of the same row
     * does nothing.
     */
    public void vetoableChange(PropertyChangeEvent evt) {
        TwoDSelection oldSelection = (TwoDSelection) evt.getOldValue();
        TwoDSelection selection = (TwoDSelection) evt.getNewValue();
        int newRow = selection.getSingleRow();

        if (newRow != oldSelection.getSingleRow()) {
            setDetailText(newRow);
        }
    }
}
