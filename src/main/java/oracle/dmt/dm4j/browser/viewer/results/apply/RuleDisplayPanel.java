/*
 * Shows one rule of the model behind an apply result as read-only text. The constructor stores the
 * apply result and rule id, lays out a description label and a wrapping text area, and then starts
 * the lookup. A background thread opens a connection, retrieves the model named in the result,
 * finds the rule whose identifier matches, and writes an IF/THEN block with confidence and support
 * into the text area. Predicates that test the same attribute are joined with AND on one line. A
 * failed lookup replaces the text with an error message, and the connection is closed afterwards.
 */
package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.Cursor;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;
import javax.datamining.rule.CompoundPredicate;
import javax.datamining.rule.Rule;
import javax.datamining.rule.SimplePredicate;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;
import oracle.dmt.jdm.modeldetail.abn.OraABNModelDetailImpl;

public class RuleDisplayPanel extends GriddedPanel {

  // the following items will be loaded at runtime
  RuleDisplayDialog m_parentDialog;

  MultiLineLabel mlblStepDescription = new MultiLineLabel();

  JLabel lblRule = new JLabel();
  JTextArea txtRule = new JTextArea();
  JScrollPane scrollRule = new JScrollPane();

  JLabel lblFiller = new JLabel();
  
  /**
   * Apply result that supplies the mining model name; it is set in the constructor before the
   * lookup starts.
   */
  OraMiningApplyResult m_mar = null;

  /**
   * Compared with Rule.getRuleIdentifier; if no rule in the model detail has this id, the error
   * message is shown.
   */
  int m_ruleId;


  // constructor
  public RuleDisplayPanel(RuleDisplayDialog parent, OraMiningApplyResult mar, int ruleId ) throws Exception {
    try {
      m_mar = mar;
      m_ruleId = ruleId;
      m_parentDialog = parent;
      jbInit();
    } catch (Exception exc) {
      throw exc;
    }
  }

  private void jbInit() throws Exception {
    BrowserUtils.getBundleInstance();
    int row = 0;

    String stepDescription = DM4JResourceUtilities.getUIString(
      "APPLY_RESULT_RULE_VIEWER_DESC");
    mlblStepDescription.setText(stepDescription);
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, new Insets(10,0,10,0), row++, 0, 2, 1, 1);

    // The description takes row 0, which leaves row at 1; skipping two more puts the rule label on
    // row 3 and the scroll pane on row 4.
    row += 2;

    lblRule.setText(DM4JResourceUtilities.getUIString(
      "COMMON_RULE_DETAIL"));
    lblRule.setLabelFor(txtRule);
    addComponent(lblRule, new Insets(5, 0, 0, 0), row++, 0);

    txtRule.setEditable(false);
    txtRule.setLineWrap(true);
    txtRule.setWrapStyleWord(true);
    scrollRule.getViewport().add(txtRule);
    addFilledComponent(scrollRule, new Insets(5, 0, 0, 0), row, 0, 2, 2, 1);

    loadDefaultValues();
  }

  protected void loadDefaultValues() throws Exception {
    
    int ruleId = m_ruleId;
    
    displayRule( ruleId );
  }

  protected void displayRule( int ruleId ) {
        
    // The cursor changes before the thread starts, but the thread runs on its own, so this method
    // returns before the rule text is filled in.
    setCursor(new Cursor( Cursor.WAIT_CURSOR));
    
    Runnable t = new Runnable() {

      public void run() {

        Connection dmeConn = null;

        // Placeholder that stays until the rule text or the error message replaces it.
        txtRule.setText(DM4JResourceUtilities.getUIString( "COMMON_LOADING"));

        try {
          dmeConn = DM4JConnectionManager.getConnection();
          
          // The model name is uppercased before the lookup. The casts to ClassificationModel and
          // OraABNModelDetailImpl throw for other model kinds, and the outer catch turns that into
          // the error message.
          ClassificationModel model =
            (ClassificationModel) dmeConn.retrieveObject( 
            m_mar.getMiningModel().toUpperCase(), NamedObject.model );
          
          // get rule detail
          OraABNModelDetailImpl modelDetail = (OraABNModelDetailImpl) model.getModelDetail();
          Rule r = null;
          Vector rules = (Vector)modelDetail.getRules();
          // Linear search that stops at the first match, so with duplicate ids the earliest rule
          // in the vector is used.
          for ( int i=0; i<rules.size(); i++ ) {
            if ( ruleId == ((Rule)rules.elementAt( i ) ).getRuleIdentifier() ) {
              r = (Rule)rules.elementAt( i );
              break;
            }
          }

          if( r == null ) {
            // A missing rule throws a bare exception so it takes the same error-message path as
            // every other failure.
            throw new Exception();
          }

          CompoundPredicate cp = (CompoundPredicate)r.getAntecedent();
          SimplePredicate sp[] = (SimplePredicate[]) cp.getPredicates();
          
          // With no antecedent predicates the thread returns without writing rule text, and the
          // loading text stays.
          if( sp == null ) {
            return;
          }

          StringBuffer sbAntecedent = new StringBuffer();

          // build a multi-line antecedent expression
          Hashtable attributePredicates = new Hashtable();

          // Groups predicates by attribute name. For p1 on AGE, p2 on SEX and p3 on AGE, the AGE
          // entry becomes p1 AND p3 and the SEX entry holds p2. The first buffer stored for a key
          // is appended to in place.
          for( int i=0; i<sp.length; i++ ) {
            StringBuffer sbPredicate = 
              RuleDisplayDialog.getSimplePredicateString( sp[i] );

            String key = ( sp[i] ).getAttributeName();
            StringBuffer existingPredicates = (StringBuffer) attributePredicates.get( key );

            if( existingPredicates == null ) {
              attributePredicates.put( key, sbPredicate );
            }
            else {
              existingPredicates.append( " AND " + sbPredicate );
            }
          }

          // print all anded groups on a separate line
          Enumeration keysEnum = attributePredicates.keys();
          // Writes one bulleted line per attribute; Hashtable key order is unspecified, so the
          // lines need not follow predicate order.
          while( keysEnum.hasMoreElements() ) {
            String key = (String)keysEnum.nextElement();
            StringBuffer tmp_sb = (StringBuffer) attributePredicates.get( key );
            sbAntecedent.append( " " + RuleDisplayDialog.DOT + tmp_sb.toString() + "\n" );
          }

          // add consequent to show
          String consequentString = "";
          // Consequent errors are caught here, so the rule still shows with an empty THEN part and
          // only the console message records the failure.
          try {
            CompoundPredicate consequent = (CompoundPredicate)r.getConsequent();
            SimplePredicate spCon[] = (SimplePredicate[]) consequent.getPredicates();
            
            // As with the antecedent, a null array returns early and leaves the loading text.
            if( spCon == null ) {
              return;
            }
            
            for( int j = 0; j < spCon.length; j++ ) {
              StringBuffer sb = RuleDisplayDialog.getSimplePredicateString( spCon[j] );
              // AND goes only between predicates, so three predicates give p1 AND p2 AND p3 with
              // nothing after the last one.
              if( j < spCon.length - 1 ) {
                sb.append(" AND ");
              }
              
              consequentString += sb.toString();
            }
          }
          catch (Exception cnv) {
            System.out.println( "Error printing Consequent" );
            consequentString = "";
          }

          // One formatter serves both confidence and support, so both print with the same digits.
          NumberFormat nf = DM4JNumericFormat.getInstance( true, 4 ,4 );
          String strIf = DM4JResourceUtilities.getUIString( "COMMON_RULES_IF");
          String strThen = DM4JResourceUtilities.getUIString( "COMMON_RULES_THEN");

          StringBuffer rule = new StringBuffer( strIf + "\n" );
          rule.append(sbAntecedent.toString());
          // Order of the text: IF heading, antecedent lines, a blank line, THEN heading with the
          // consequent, a blank line, then the confidence and support lines.
          rule.append("\n\n" + strThen+ "\n"  + consequentString );
          rule.append("\n\n" + DM4JResourceUtilities.getUIString(
            "COMMON_RULES_CONFIDENCE") + "=" + nf.format( r.getConfidence() ) + "");
          rule.append("\n" + DM4JResourceUtilities.getUIString(
            "COMMON_RULES_SUPPORT") + "=" + nf.format( r.getSupport() ) + "");

          txtRule.setText( rule.toString());

        }
        catch (Exception exc) {
          txtRule.setText( DM4JResourceUtilities.getUIString("MINING_RULE_ERROR_MSG"));
        }
        finally {
          // Close errors are ignored, so they cannot overwrite the rule text or the error message
          // already shown.
          try {
            if (dmeConn != null) {
              dmeConn.close();
            }
          }
          catch (Exception ignoreExc) {}
        }
      }
    };

    Thread readThread = new Thread(t);
    readThread.start();

    // The cursor is restored right after the thread starts, not when the load completes.
    setCursor( new Cursor(Cursor.DEFAULT_CURSOR));
  }

}
