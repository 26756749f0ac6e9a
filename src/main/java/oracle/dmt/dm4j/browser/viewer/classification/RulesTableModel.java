/*
 * Turns the rules of a classification model's ABN detail into a five-column table of rule id, IF
 * text, THEN text, confidence and support. load copies the rules into m_rules so getMiningRule can
 * return the rule behind a row, and writes one row per rule. When there are no rules, or loading
 * fails, it writes a message into column 1 instead. getSimplePredicateString renders one predicate
 * as text. sort empties the table and stores the requested ordering for the two getters.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.datamining.SortOrder;
import javax.datamining.resource.Connection;
import javax.datamining.rule.CompoundPredicate;
import javax.datamining.rule.Rule;
import javax.datamining.rule.SimplePredicate;
import javax.datamining.supervised.classification.ClassificationModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.jdm.modeldetail.abn.OraABNModelDetail;

/**
 * This is the TableModel for displaying rules for classification.
 */
public class RulesTableModel extends Dm4jSortableTwoDModel 
{
	/**
	 * Rule i is written to row i, so an index here is also a table row.
	 */
	private Rule[] m_rules = null;
	private int m_totalCnt = 0;
    private SortOrder[] m_sortCriteria = null;
    private Boolean[] m_sortOrder = null;

	public SortOrder[] getSortCriteria()
	{
		return m_sortCriteria;
	}
	
	public Boolean[] getSortOrder()
	{
		return m_sortOrder;
	}
    
	/**
	 * Negative rows give null; a row at or past the number of loaded rules is not checked.
	 */
	public Rule getMiningRule(int row)
	{
		if (row >= 0)
			return (m_rules != null ? m_rules[row] : null);
		return null;
	}

	@Override
	public void load(Object dataItem)
	{
		ClassificationModel miningModel = (ClassificationModel) dataItem;
		BrowserFrame.getMainFrame();
		Connection dmeConn = null;
		int currRow=0;

		try

		{

			// Row 0 exists before any rule is read, so the no-rules or failure message has a row
			// to go in.
			addRows(0,1);
			addColumns(0,5);

			// The finally block closes this and ignores any error from close, including when it
			// was never opened.
			dmeConn = DM4JConnectionManager.getConnection(); 
            
			// If the detail is not an OraABNModelDetail, the cast fails and the catch below writes
			// the failure message.
			OraABNModelDetail ruleSet = (OraABNModelDetail)miningModel.getModelDetail();
			Collection rules2 = ruleSet.getRules();
			
			if (rules2 != null)
			{
				Object[] oRules = rules2.toArray();
				m_rules = new Rule[oRules.length];
				System.arraycopy(oRules, 0, m_rules, 0, oRules.length);
			}
            
			int nRules= rules2 != null ? rules2.size() : 0;
			
            // Row 0 already exists, so only the remaining rules need rows; for example, 4 rules
            // add rows 1 to 3.
            if (nRules > 1)
            {
                addRows(1, nRules - 1);
            }
            
			if (nRules > 0)
			{
				int col = 0;

				Rule r = null;

				StringBuffer newCond = new StringBuffer();
				for (int rSet = 0; rSet < m_rules.length; rSet++)
				{
					col = 0;
					r = m_rules[rSet];
					newCond = new StringBuffer();
					try
					{
						CompoundPredicate antecedent = (CompoundPredicate) r.getAntecedent();
						SimplePredicate[] compound = (SimplePredicate[]) antecedent.getPredicates();
						// A null predicate array returns from load at once, leaving this row and
						// all later rows unfilled.
						if(compound == null) return;
						
						// Groups predicates by attribute name; attributes are later joined in the
						// Hashtable's enumeration order, not in predicate order.
						Hashtable attvals = new Hashtable();
						
						// Join the conditions on the same attribute before joining the attributes
						for (int i1 =0; i1 < compound.length; i1++)
						{
							StringBuffer atval = getSimplePredicateString(compound[i1]);
							String attname = compound[i1].getAttributeName();
							
							// The first predicate for an attribute stores its buffer, and later
							// ones append to that same buffer; for example, p1 and p2 on AGE
							// become "p1 AND p2".
							StringBuffer atname = (StringBuffer)attvals.get(attname);
							if (atname == null)
							{
								attvals.put(attname, atval);
							}
							else
							{
								atname.append(" AND " + atval);
							}
							
						}
						
						Enumeration keys = attvals.keys();
						while (keys.hasMoreElements())
						{
							String key = (String)keys.nextElement();
							StringBuffer attval = (StringBuffer)attvals.get(key);
							// AND goes only between attributes, so a single attribute gets no
							// leading separator.
							if (0 == newCond.length())
							{
								newCond.append(attval.toString());
							}
							else
							{
								newCond.append(" AND ");
								newCond.append(attval.toString());
							}

						}
						
					}
					catch(Exception ex)
					{
					}
					String conseqStr = "";
					try
					{
						CompoundPredicate consequent = (CompoundPredicate) r.getConsequent();
						SimplePredicate[] compound = (SimplePredicate[])consequent.getPredicates();
						if(compound == null) return;
						for (int i1 =0; i1 < compound.length; i1++)
						{
							StringBuffer atname = getSimplePredicateString(compound[i1]);
							
							// AND follows every predicate but the last; three predicates give "p1
							// AND p2 AND p3".
							if (i1 < compound.length - 1)
								atname.append(" AND ");
							conseqStr += atname.toString();
						}
						
					}
					catch(Exception ex)
					{
						
						// The row keeps whatever consequent text was built before the failure.
						System.out.println("Error printing Consequent");
					}

					// col restarts at 0 for each rule: id, IF, THEN, confidence, support.
					setData(col++, currRow, new Integer(r.getRuleIdentifier()));
					setData(col++, currRow, newCond.toString());
					setData(col++, currRow, conseqStr);
					
					double conf = r.getConfidence();
					setData(col++, currRow, new Float(conf));
					
					miningModel.getTargetAttributeName();
					double s = r.getSupport();
					// currRow advances only here, once per completed rule.
					setData(col++, currRow++, new Float(s));
				
				}
			}
			else
			{
				setData(1, currRow++, DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_NO_RULE"));
			}
		} 
		catch (Exception p)
		{
			// The message lands at currRow, which is row 0 unless rules were already written.
			setData(1, currRow++, DM4JResourceUtilities.getUIString("COMMON_GET_RULES_FAILED"));
		} 
		finally 
		{
			try
			{
				dmeConn.close();
			} 
			catch (Exception qe) 
			{

			}
		}
	}
	
	/**
	 * Numeric predicates give "name OP number"; categorical ones give "name OP v1,v2", or just
	 * "name OP " when there are no values.
	 */
	public static  StringBuffer getSimplePredicateString(SimplePredicate s)
	{
		StringBuffer retVal = new StringBuffer();
		
		if(s.isNumericalValue())
		{
			retVal.append(s.getAttributeName() + " " + 
					s.getComparisonOperator().name() + " "+
					s.getNumericalValue());
		}
		else
		{
			retVal = new StringBuffer(s.getAttributeName() + " " + 
					s.getComparisonOperator().name() + " ");
			
			Object[] values = s.getCategoryValues();
			if(values != null)
			{
				for(int i =0; i < values.length; i++)
				{
					retVal.append(values[i]);
					if(i != values.length - 1)
					{
						retVal.append(",");
					}
				}
				
			}
		}
		
		return retVal;
	}
	
	/**
	 * Removes every row and stores the ordering; nothing in this method refills the rows, and if
	 * removal throws, the fields stay unchanged.
	 */
	public void sort(SortOrder[] orders, Boolean[] criteria)
    {
        try 
        {
            removeRows(0, this.getRowCount());        
            
            // The fields cross over: m_sortCriteria holds orders, and m_sortOrder holds criteria.
            m_sortCriteria = orders;
            m_sortOrder = criteria;
        }
        catch (Exception e)
        {
            
        }
    }
}
