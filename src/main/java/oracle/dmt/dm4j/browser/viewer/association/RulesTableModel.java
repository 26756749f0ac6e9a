/*
 * Loads association rules from a data mining model into a five-column sortable table: rule
 * identifier, antecedent, consequent, confidence and support. Each load overload does the same
 * steps. It opens a connection and builds a RulesFilter with a rule limit, optional minimum
 * support and confidence, item filters and an ordering. It then fetches rules through
 * ODMrOraAssociationModel, using getRules11G when BrowserFrame.is11Server() is true and getRules
 * otherwise, copies them into m_rules and writes one row per rule. Row 0 is added before the
 * fetch, so a status message has a place to go when no rules come back or the load fails.
 */
package oracle.dmt.dm4j.browser.viewer.association;

import java.util.Collection;

import javax.datamining.SortOrder;
import javax.datamining.association.AssociationModel;
import javax.datamining.association.AssociationRule;
import javax.datamining.association.RuleComponentOption;
import javax.datamining.association.RuleProperty;
import javax.datamining.association.RulesFilter;
import javax.datamining.association.RulesFilterFactory;
import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;

public class RulesTableModel extends Dm4jSortableTwoDModel {
  /**
   * Holds the rules of the last load in row order, so row i of the table shows m_rules[i]; it
   * stays null until a load gets as far as copying the fetched rules.
   */
  private AssociationRule[] m_rules = null; //array of the rules
  /**
   * Ordering properties from the last load that took explicit properties; the sortBy overload
   * never sets it.
   */
  private RuleProperty[]  m_sortCriteria = null;

  /**
   * Returns the rule shown in the given row, or null when no rules are loaded; a row outside 0 to
   * m_rules.length - 1 throws ArrayIndexOutOfBoundsException.
   */
  public AssociationRule getMiningRule(int row){
    //check if there is no rules found
    if (m_rules != null && m_rules.length > 0){
      return m_rules[row];
    } else {
      return null;
    }
  }

  /**
   * Not used; the rules are loaded through the overloaded load methods.
   *
   * @param input the model object
   */
  @Override
  public void load(Object input) {}

  /**
   * Returns the same array the caller passed as ruleProperty_, not a copy, or null if that
   * overload has not completed a fetch yet.
   */
  public RuleProperty[] getSortCriteria(){
    return m_sortCriteria;
  }

  /**
   * Loads rules using a numeric sort choice: sortBy 3 orders by confidence then support, 4 by
   * support then confidence, and any other value falls back to confidence then support, while
   * ascending picks the direction. input must be an ODMrOraAssociationModel, or the cast fails and
   * the failure message is shown. sortBy and ascending are also handed on to the model's fetch
   * call.
   */
  public void load(Object input, int maxNumber, Double minSupport_, Double minConfidence_, String[] antecedentItems_, String[] consequentItems_, int sortBy, boolean ascending, String updateTime) {
    AssociationModel model = null;
    model = (AssociationModel)input;
    Object[] data = null;

    int ruleCount = 0;
    //loop over the rules/get the info and add it to the table model
    int loop = 0;
    Connection conn = null;

    try {
      // Creates row 0 up front; the no-rules and failure messages are written into it at column 1,
      // and rule rows beyond the first are appended after it.
      addRows(0,1);

      //add columns
      addColumns(0, 5);

      // get the database connection
      conn = DM4JConnectionManager.getConnection();

      RuleProperty[] sortProperties = null;
      if (sortBy == 3){
          sortProperties = new RuleProperty [] {RuleProperty.confidence, RuleProperty.support};
      } else if (sortBy == 4){
          sortProperties = new RuleProperty [] {RuleProperty.support, RuleProperty.confidence};
      }

      // default sort by confidence and support
      if (sortProperties == null){
        sortProperties = new RuleProperty [] {RuleProperty.confidence, RuleProperty.support};
      }

      SortOrder[] sortOrders = null;
      // The number of orders follows the server and sortBy: sortBy 0 gets two entries when
      // is11Server() is true and one otherwise, and every other sortBy gets two.
      if (ascending){
             if (sortBy == 0){
                if (BrowserFrame.is11Server()){
                    sortOrders = new SortOrder[] {SortOrder.ascending, SortOrder.ascending };
                } else{
                    sortOrders = new SortOrder[] {SortOrder.ascending };
                }
                 }

             else {
                 sortOrders = new SortOrder [] {SortOrder.ascending, SortOrder.ascending};
             }
      } else {
            if (sortBy == 0){
                if(BrowserFrame.is11Server()){
                    sortOrders = new SortOrder [] {SortOrder.descending, SortOrder.descending};
                 } else{
                    sortOrders= new SortOrder [] {SortOrder.descending};
                 }
            } else{
            sortOrders = new SortOrder [] {SortOrder.descending, SortOrder.descending};
            }
      }

      // Create a filter for the rules with cutoff and the maximum number of rules.
      // Then, fetch the matching rules.
      RulesFilter filter =
      ((RulesFilterFactory) conn.getFactory("javax.datamining.association.RulesFilter")).create();
      // Each threshold is a range from the given minimum up to 100; a null minimum sets no range
      // for that property.
      if (minSupport_!=null) {
        filter.setRange(RuleProperty.support, minSupport_, 100);
      }
      if (minConfidence_!=null) {
        filter.setRange(RuleProperty.confidence, minConfidence_, 100);
      }

      Collection co = null;

      // Both branches configure the filter the same way; the test only separates the case where
      // both item lists hold more than one item.
      if (antecedentItems_ != null && antecedentItems_.length > 1 &&
          consequentItems_ != null && consequentItems_.length > 1){
            // maxNumber caps how many rules the fetch returns.
            filter.setMaxNumberOfRules(maxNumber);

             if (sortProperties != null)
            {
                 filter.setOrderingCondition(sortProperties, sortOrders);
            }

            //antecedent filter
            if (antecedentItems_ != null){
                filter.setItems(antecedentItems_, RuleComponentOption.antecedent, true);
            }

            //consequent filter
            if (consequentItems_ != null){
                filter.setItems(consequentItems_, RuleComponentOption.consequent, true);
            }
            if(BrowserFrame.is11Server()){ 
                 // updateTime is passed only on the is11Server() path.
                 co = ((ODMrOraAssociationModel)model).getRules11G(filter, updateTime, sortBy, ascending);
            } else {
                 co = ((ODMrOraAssociationModel)model).getRules(filter, sortBy, ascending);
            }
      } else {
            filter.setMaxNumberOfRules(maxNumber);
            if (sortProperties != null)
            {
                filter.setOrderingCondition(sortProperties, sortOrders);
            }

            //antecedent filter
            if (antecedentItems_ != null){
                filter.setItems(antecedentItems_, RuleComponentOption.antecedent, true);
            }
            //consequent filter
            if (consequentItems_ != null){
                filter.setItems(consequentItems_, RuleComponentOption.consequent, true);
            }

           if(BrowserFrame.is11Server()){
               co = ((ODMrOraAssociationModel)model).getRules11G(filter, updateTime, sortBy, ascending);
           }else {
               co = ((ODMrOraAssociationModel)model).getRules(filter, sortBy, ascending);
           }
      }
      // convert the rule collection into array
      data = co.toArray();

      // Copies into a typed AssociationRule array; an element of any other type throws
      // ArrayStoreException, which ends in the failure message.
      m_rules = new AssociationRule[ data.length];
      System.arraycopy( data, 0, m_rules, 0, data.length );

      //number of rules returned; the first row already exists
      ruleCount = (co != null) ? m_rules.length : 0;

      // Row 0 already exists, so ruleCount - 1 rows are appended: 5 rules give addRows(1, 4) and
      // rows 0 through 4.
      if (ruleCount > 1){
          addRows(1, ruleCount - 1);
      }

      AssociationRule rule = null;
      StringBuffer antStr = new StringBuffer();
      // Each pass writes row loop, filling columns 0 to 4 in order through columnCount with
      // identifier, antecedent text, consequent text, confidence and support; reading the
      // identifier requires the rule to be an ODMrOraAssociationRule.
      for (loop =0; loop < ruleCount; loop++)
      {
        rule = m_rules[loop];

       //set the data on first line
       int columnCount = 0;
       String antecString = "";
       Object[] items = rule.getAntecedent().getItems();
       // A rule whose antecedent item array is null ends the whole loop, so that row and every
       // later row keep no data.
       if (items == null){
	break;
       }
       int maxItems = 100;
       // The test idx <= maxItems joins at most 101 items, indices 0 through 100, separated by "
       // AND "; items a, b, c give "a AND b AND c".
       for (int idx=0; idx < items.length && idx<=maxItems; idx++){
           if (antecString == ""){
              antecString = antecString + items [idx].toString();
           } else {
             antecString = antecString + " AND " + items [idx].toString();
           }
       }

       String consecString = "";
       items = rule.getConsequent().getItems();
       // As with the antecedent, null consequent items stop filling rows at this rule.
       if (items == null){
           break;
       }
       for (int idx=0; idx < items.length && idx<=maxItems; idx++){
           if (consecString == ""){
              consecString = consecString + items [idx].toString();
           } else {
             consecString = consecString + " AND " + items [idx].toString();
           }
       }

            //add rule identifier
            setData(columnCount++, loop, new java.lang.Integer(((ODMrOraAssociationRule)rule).getRuleIdentifier()));
            setData(columnCount++, loop, antecString);
            setData(columnCount++, loop, consecString);

            //confidence and support values
	    setData(columnCount++, loop, new Float(rule.getConfidence()));
            // Confidence and support are stored as Float, narrowing the double values the rule
            // returns.
            setData(columnCount++, loop, new Float(rule.getSupport()));
      }
      // With no rules, loop is still 0, so the message lands in row 0, column 1.
      if (ruleCount == 0){
          setData(1, loop, DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_NO_RULE"));
      }
    } catch (Exception ex) {
        // loop holds the row being filled when the exception was thrown, so the failure text goes
        // into column 1 of that row; a failure before the rule loop puts it in row 0.
        setData(1, loop, DM4JResourceUtilities.getUIString("COMMON_GET_RULES_FAILED"));
    } finally {
        try{
            // Errors from closing, including a null conn when getConnection failed, are swallowed
            // so they cannot replace the message already in the table.
            conn.close();
        }
        catch (Exception e) {}
    }
  }



//the load method for the rules table
  public void load(Object input, int maxNumber, Double minSupport_, Double minConfidence_, String[] antecedentItems_, String[] consequentItems_, RuleProperty[] ruleProperty_, Boolean[] sortOption_, String updateTime) {
    // Loads rules with caller-chosen ordering: ruleProperty_ and sortOption_ are parallel arrays,
    // and sortOption_ needs a non-null entry for each key, true meaning ascending. For
    // {confidence, support} with {true, false}, confidence sorts ascending and support descending.
    AssociationModel model = null;
    model = (AssociationModel)input;
    Object[] data = null;
    BrowserFrame.getMainFrame();

    int ruleCount = 0;
    //loop over the rules/get the info and add it to the table model
    int loop = 0;
    Connection conn = null;

    try {
      addRows(0,1);

      //add columns
      addColumns(0, 5);

      // get the database connection
      conn = DM4JConnectionManager.getConnection();


      // ruleProperty_.length is read here, so a null ruleProperty_ throws before the filter exists
      // and shows the failure message.
      SortOrder[] sortOrders = new SortOrder [ruleProperty_.length];
      for (int i=0; i < ruleProperty_.length; i++){
          if (sortOption_[i].booleanValue()){ //true == ascending
              sortOrders[i] = SortOrder.ascending;
          } else {
              sortOrders[i] = SortOrder.descending;
          }
      }

      // Create a filter for the rules with cutoff and the maximum number of rules.
      // Then, fetch the matching rules.
      RulesFilter filter =
      ((RulesFilterFactory) conn.getFactory("javax.datamining.association.RulesFilter")).create();

      Collection co = null;

      // As in the sortBy overload, both branches set the same limit, ordering and item filters.
      if (antecedentItems_ != null && antecedentItems_.length > 1 &&
          consequentItems_ != null && consequentItems_.length > 1){
            filter.setMaxNumberOfRules(maxNumber);

             if (ruleProperty_ != null)
            {
                 filter.setOrderingCondition(ruleProperty_, sortOrders);
            }

            //antecedent filter
            if (antecedentItems_ != null){
                filter.setItems(antecedentItems_, RuleComponentOption.antecedent, true);
            }

            //consequent filter
            if (consequentItems_ != null){
                filter.setItems(consequentItems_, RuleComponentOption.consequent, true);
            }
      } else {
            filter.setMaxNumberOfRules(maxNumber);
            if (ruleProperty_ != null)
            {
                filter.setOrderingCondition(ruleProperty_, sortOrders);
            }

            //antecedent filter
            if (antecedentItems_ != null){
                filter.setItems(antecedentItems_, RuleComponentOption.antecedent, true);
            }
            //consequent filter
            if (consequentItems_ != null){
                filter.setItems(consequentItems_, RuleComponentOption.consequent, true);
            }
      }
        // Support and confidence ranges are added after ordering and items here; each runs from
        // the given minimum up to 100.
        if (minSupport_!=null) {
            filter.setRange(RuleProperty.support, minSupport_, 100);
        }
        if (minConfidence_!=null) {
            filter.setRange(RuleProperty.confidence, minConfidence_, 100);
        }

      if(BrowserFrame.is11Server()){
          // Ordering comes only from the filter here; -1 and false go where the other overload
          // passes sortBy and ascending.
          co = ((ODMrOraAssociationModel)model).getRules11G(filter, updateTime, -1, false);
      } else {
          co = ((ODMrOraAssociationModel)model).getRules(filter, -1, false);
      }

      // convert the rule collection into array
      data = co.toArray();
      // m_sortCriteria is saved only after the fetch and this copy succeed, so a failed load keeps
      // the previous criteria.
      m_rules = new AssociationRule[ data.length];
      System.arraycopy( data, 0, m_rules, 0, data.length );

      //save
      m_sortCriteria = ruleProperty_;

      //number of rules returned; the first row already exists
      ruleCount = (co != null) ? co.size() : 0;
      // ruleCount comes from co.size(), which matches m_rules.length since both come from the same
      // collection; row 0 exists, so ruleCount - 1 rows are appended.
      if (ruleCount > 1){
          addRows(1, ruleCount - 1);
      }

      AssociationRule rule = null;
      StringBuffer antStr = new StringBuffer();
      for (loop =0; loop < ruleCount; loop++)
      {
            rule = m_rules[loop];

          //set the data on first line
           int columnCount = 0;
           String antecString = "";
           Object[] items = rule.getAntecedent().getItems();
           // A null item array on either side stops the loop and leaves later rows empty; each
           // side joins at most 101 items with " AND ".
           if (items == null){
	      break;
           }
           int maxItems = 100;
           for (int idx=0; idx < items.length && idx<=maxItems; idx++){
               if (antecString == ""){
                  antecString = antecString + items [idx].toString();
               } else {
                 antecString = antecString + " AND " + items [idx].toString();
               }
           }
           String consecString = "";
           items = rule.getConsequent().getItems();
           if (items == null){
	     break;
           }
           for (int idx=0; idx < items.length && idx<=maxItems; idx++){
               if (consecString == ""){
                  consecString = consecString + items [idx].toString();
               } else {
                 consecString = consecString + " AND " + items [idx].toString();
               }
           }

            //add rule identifier
            setData(columnCount++, loop, new java.lang.Integer(((ODMrOraAssociationRule)rule).getRuleIdentifier()));
            setData(columnCount++, loop, antecString);
	    setData(columnCount++, loop, consecString);


            //get confidence value
            double confidence = rule.getConfidence();

        // Stored as Float like the other overload, narrowing the double confidence.
        setData(columnCount++, loop, new Float(confidence));
        setData(columnCount++, loop, new Float(rule.getSupport()));
      }
      // No rules leaves loop at 0, putting the message in row 0, column 1.
      if (ruleCount == 0){
          setData(1, loop, DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_NO_RULE"));
      }
    } catch (Exception ex) {
        //set error message
        setData(1, loop, DM4JResourceUtilities.getUIString("COMMON_GET_RULES_FAILED"));
    } finally {
        try{
            // Close errors, including a null conn when getConnection failed, are ignored.
            conn.close();
        }
        catch (Exception e) {}
    }
  }
}
