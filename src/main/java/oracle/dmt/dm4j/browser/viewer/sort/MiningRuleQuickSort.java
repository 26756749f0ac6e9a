/*
 * Sorts clustering or ABN rules by up to three rule properties, each ascending or descending. The
 * constructor wraps the raw rules and records the criteria. sort() then quicksorts the whole array
 * on the first criterion, re-sorts each run of rules tied on the first criterion by the second,
 * and re-sorts each run tied on both by the third. Every comparison reads a property by
 * reflection, calling the no-argument getter that the static table maps to the criterion. The
 * wrapped array is reordered in place and returned.
 */
package oracle.dmt.dm4j.browser.viewer.sort;

import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.datamining.association.RuleProperty;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.rule.Rule;

import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.viewer.classification.MiningABNRule;
import oracle.dmt.dm4j.browser.viewer.clustering.MiningClusteringRule;
import oracle.dmt.jdm.rule.OraABNRule;

public class MiningRuleQuickSort
{
   /**
    * Ranges with fewer than LIMIT+1 elements go to insertion sort; e.g. start 0 and end 9 is ten
    * elements, and 0+10 <= 9 fails, so insertion sort handles it.
    */
   private final static int LIMIT = 10;

   /**
    * Cached Class object used for the reflective getter lookup; it is loaded on the first
    * comparison and shared by every instance.
    */
   private static Class m_className;

   private MiningClusteringRule m_rules[];
   private RuleProperty m_1stCriteria;
   private RuleProperty m_2ndCriteria;
   private RuleProperty m_3rdCriteria;
   private boolean sortOrder1stCriteria = true;
   private boolean sortOrder2ndCriteria = true;
   private boolean sortOrder3rdCriteria = true;
   private String m_comparisonFunction[];
   private ClusteringModel m_model;

   /**
    * Maps each supported RuleProperty to the getter name invoked on a rule; lift maps to
    * getRuleId, so sorting by lift orders by the value that getter returns.
    */
   private static Hashtable m_htRuleNames = new Hashtable();
   
   static
   {
      BrowserUtils.getBundleInstance();
      m_htRuleNames.put(RuleProperty.lift, "getRuleId");
      m_htRuleNames.put(RuleProperty.length, "getRuleLength");
      m_htRuleNames.put(RuleProperty.support, "getSupport");
      m_htRuleNames.put(RuleProperty.confidence, "getConfidence");
   }

   /**
    * Static, so a count set through any instance is what every caller of getTotalCount sees;
    * nothing else in this class reads it.
    */
   private static int m_totalCount;

   public void setTotalCount(int c)
   {
      m_totalCount = c;
   }

   public static int getTotalCount() {
      return m_totalCount;
   }

   /**
    * Rejects null or empty rules or criteria with an Exception that has no message. sortOrders
    * needs an entry for each of the first three criteria given, since each entry is unboxed
    * alongside its criterion.
    */
   public MiningRuleQuickSort(ClusteringModel model, Rule[] rules, RuleProperty[] criteria, Boolean[] sortOrders) throws Exception
   {
      super();

      if (rules == null || rules.length == 0) {
         throw new Exception();
      }

      if (criteria == null || criteria.length == 0) {
         throw new Exception();
      }

      m_model = model;

      boolean isABN = false;
      // The wrapper type is chosen from the first rule alone. When that rule is an OraABNRule,
      // every rule is cast to OraABNRule, and any other rule fails with ClassCastException.
      if (rules[0] instanceof OraABNRule) {
         isABN = true;
      }
      m_rules = new MiningClusteringRule[rules.length];

      for (int i = 0; i < rules.length; i++) {
         if (isABN) {
            m_rules[i] = new MiningABNRule((OraABNRule)rules[i]);
         } else {
            m_rules[i] = new MiningClusteringRule(m_model, rules[i]);
         }
      }

      m_1stCriteria = criteria[0];
      sortOrder1stCriteria = sortOrders[0];

      if (criteria.length > 1) {
         m_2ndCriteria = criteria[1];
         sortOrder2ndCriteria = sortOrders[1];
      }

      if (criteria.length > 2) {
         m_3rdCriteria = criteria[2];
         sortOrder3rdCriteria = sortOrders[2];
      }

      // Holds getter names: slot 0 for the first criterion, filled by sort(), and slots 1 and 2,
      // filled by the tie-breaking passes.
      m_comparisonFunction = new String[criteria.length];
   }

   public MiningClusteringRule[] sort() throws Exception
   {
      // Only the first criterion is applied to the whole array; the later criteria only reorder
      // within ties, so the order between tie runs is kept.
      m_comparisonFunction[0] = (String) m_htRuleNames.get(m_1stCriteria);;
      qsort(m_rules, 0, m_rules.length-1, m_comparisonFunction[0], sortOrder1stCriteria);

      secondarySort();
      ternarySort();

      return m_rules;
   }

   private void swap(MiningClusteringRule rules[], int a, int b) {
      MiningClusteringRule temp = rules[a];
      rules[a] = rules[b];
      rules[b] = temp;
   }

   // median-of-three quicksort; small ranges fall back to insertion sort
   private void qsort(MiningClusteringRule a[], int start, int end, String comparisonFunction, boolean sortOrder) throws Exception
   {
      // Median of three: after these swaps, a[start], a[middle] and a[end] are in sort order, and
      // the median is parked at end-1 as the pivot. a[start] and the pivot then act as sentinels,
      // so the ++i and --j scans stop inside the range without bounds checks.
      if ((start + LIMIT) <= end) {
         int middle = (start+end)/2;
         if (compare(a[middle], a[start], comparisonFunction, sortOrder)) {
            swap(a,start,middle);
         }
         if (compare(a[end], a[start], comparisonFunction, sortOrder)) {
            swap(a,start,end);
         }
         if (compare(a[end], a[middle], comparisonFunction, sortOrder)) {
            swap(a,middle,end);
         }
         swap(a,middle,end-1);
         MiningClusteringRule pivot = a[end-1];
         int i = start;
         int j = end-1;
         while (true) {
            // Comparisons are strict, so both scans stop on elements equal to the pivot and swap
            // them, which keeps the partitions balanced when many values tie.
            while (compare(a[++i], pivot, comparisonFunction, sortOrder)) { }
            while (compare(pivot, a[--j], comparisonFunction, sortOrder)) { }
            if (i >= j)
               break;
            swap(a,i,j);
         }
         // The pivot moves to its final slot i, then each side is sorted recursively, excluding i.
         swap(a, i, end-1);
         qsort(a, start, i-1, comparisonFunction, sortOrder);
         qsort(a, i+1, end, comparisonFunction, sortOrder);
      } else {
         insertion(a, start, end, comparisonFunction, sortOrder); 
      }
   }

   /**
    * Shifts each element left past earlier ones it must precede; because compare is strict, equal
    * values keep their relative order.
    */
   private void insertion(MiningClusteringRule rules[], int start, int end, String comparisonFunction, boolean sortOrder) throws Exception
   {
      for (int i = start+1; i <= end; i++) {
         MiningClusteringRule temp = rules[i];
         int j = i;
         while (j > start && compare(temp, rules[j-1], comparisonFunction, sortOrder) == true) {
            rules[j] = rules[j-1];
            j--;
         }
         rules[j] = temp;
      }
   }

   // invokes the named getter on the rule by reflection
   private Object getComaprisonValue(MiningClusteringRule rule, String comparisonFunction) throws Exception
   {
      Object result = null;

      try {
         if (m_className == null) {
            m_className = Class.forName("oracle.dmt.dm4j.browser.viewer.clustering.MiningClusteringRule");
         }
         // getDeclaredMethod finds only methods that MiningClusteringRule declares itself, not
         // inherited ones; invoke still dispatches to an override on a subclass such as the ABN
         // wrapper. A criterion missing from the table gives a null name, which makes this lookup
         // throw.
         Method pm = m_className.getDeclaredMethod(comparisonFunction);
         result = pm.invoke(rule);
      } catch (Exception e) {
         // The failure is printed with the getter name and then rethrown, so sort() aborts with
         // the array partly reordered.
         System.out.println("Function: " + comparisonFunction + " failed:" + e);
         throw e;
      }
      return result;
   }

   /**
    * Returns true when a must come before b: a < b when sortOrder is true (ascending), a > b
    * otherwise. Both values must be boxed Integer, Float or Double of the same type, else an
    * Exception with no message is thrown; e.g. Integer 3 against Integer 5 gives true ascending
    * and false descending, and equal values give false either way.
    */
   private boolean compare(MiningClusteringRule a, MiningClusteringRule b, String comparisonFunction, boolean sortOrder) throws Exception
   {
      boolean result = false;

      Object aValue = getComaprisonValue(a, comparisonFunction);
      Object bValue = getComaprisonValue(b, comparisonFunction);

      if (aValue instanceof Integer && bValue instanceof Integer) {
         int iaValue = ((Integer)aValue).intValue();
         int ibValue = ((Integer)bValue).intValue();
         if (sortOrder) {
            result = (iaValue < ibValue) ? true : false;
         } else {
            result = (iaValue > ibValue) ? true : false;
         }
      } else
      if (aValue instanceof Float && bValue instanceof Float) {
         float faValue = ((Float)aValue).floatValue();
         float fbValue = ((Float)bValue).floatValue();
         if (sortOrder) {
            result = (faValue < fbValue) ? true : false;
         } else {
            result = (faValue > fbValue) ? true : false;
         }
      } else
      if (aValue instanceof Double && bValue instanceof Double) {
         double daValue = ((Double)aValue).doubleValue();
         double dbValue = ((Double)bValue).doubleValue();
         if (sortOrder) {
            result = (daValue < dbValue) ? true : false;
         } else {
            result = (daValue > dbValue) ? true : false;
         }
      } else {
         throw new Exception();
      }

      return result;
   }

   private boolean isEqual(MiningClusteringRule a, MiningClusteringRule b, String comparisonFunction) throws Exception
   {
      boolean result = false;
      Object aValue = getComaprisonValue(a, comparisonFunction);
      Object bValue = getComaprisonValue(b, comparisonFunction);
      // Uses equals on the boxed values, so an Integer and a Double holding the same number are
      // not equal and do not form a run.
      result = aValue.equals(bValue);
      return result;
   }

   /**
    * True only when the two rules match on both getters; ternarySort uses it to find runs tied on
    * the first two criteria.
    */
   private boolean isEqual(MiningClusteringRule a, MiningClusteringRule b, String comparisonFunctionA, String comparisonFunctionB) throws Exception
   {
      boolean result = false;
      Object aValue = getComaprisonValue(a, comparisonFunctionA);
      Object bValue = getComaprisonValue(b, comparisonFunctionA);
      Object cValue = getComaprisonValue(a, comparisonFunctionB);
      Object dValue = getComaprisonValue(b, comparisonFunctionB);
      result = aValue.equals(bValue) && cValue.equals(dValue);
      return result;
   }

   // sorts runs that are equal on the 1st criterion by the 2nd criterion
   private void secondarySort() throws Exception
   {
      // When lift is the first criterion, no tie-breaking is done.
      if (m_1stCriteria.equals(RuleProperty.lift)) {
         return;
      }

      if (m_2ndCriteria == null) {
         return;
      }

      m_comparisonFunction[1] = (String)m_htRuleNames.get(m_2ndCriteria);

      int i = 0;
      int start = 0;
      int end = 0;
      boolean startFlag = false;

      // Scans adjacent pairs for runs equal on the first criterion and sorts each run by the
      // second; e.g. first-criterion values [5,5,5,3,3,1] give runs 0..2 and 3..4, and the lone 1
      // is left alone.
      for (i = 0; i < m_rules.length-1; i++) {
         if (isEqual(m_rules[i], m_rules[i+1], m_comparisonFunction[0])) {
            if (startFlag == false) {
               start = i;
               startFlag = true;
            }
            end = i+1;
         } else {
            if (startFlag == true) {
               qsort(m_rules, start, end, m_comparisonFunction[1], sortOrder2ndCriteria);
               start = 0;
               end = 0;
               startFlag = false;
            }
         }
      }

      // A run that reaches the last element has no unequal successor to close it, so it is sorted
      // here.
      if (startFlag == true) {
         qsort(m_rules, start, end, m_comparisonFunction[1], sortOrder2ndCriteria);
      }

   }

   // sorts runs that are equal on the 1st and 2nd criteria by the 3rd criterion
   private void ternarySort() throws Exception
   {
      if (m_1stCriteria.equals(RuleProperty.lift)) {
         return;
      }

      if (m_3rdCriteria == null) {
         return;
      }

      // Slot 1 is set again because this pass needs the second getter to find ties, independent of
      // what secondarySort stored.
      m_comparisonFunction[1] = (String)m_htRuleNames.get(m_2ndCriteria);
      m_comparisonFunction[2] = (String)m_htRuleNames.get(m_3rdCriteria);

      int i = 0;
      int start = 0;
      int end = 0;
      boolean startFlag = false;

      // Same run scan as secondarySort, except a run needs equality on both the first and second
      // criteria.
      for (i = 0; i < m_rules.length-1; i++) {
         if (isEqual(m_rules[i], m_rules[i+1], m_comparisonFunction[0], m_comparisonFunction[1])) {
            if (startFlag == false) {
               start = i;
               startFlag = true;
            }
            end = i+1;
         } else {
            if (startFlag == true) {
               qsort(m_rules, start, end, m_comparisonFunction[2], sortOrder3rdCriteria);
               start = 0;
               end = 0;
               startFlag = false;
            }
         }
      }

      if (startFlag == true) {
         qsort(m_rules, start, end, m_comparisonFunction[2], sortOrder3rdCriteria);
      }
   }

   /**
    * Debug printout of each rule's id and support; no other method here calls it.
    */
   private void printRules(MiningClusteringRule sortedRules[]) {
      System.out.println("\n-----------------------------");
      for (int i = 0; i < sortedRules.length; i++) {
         System.out.println("["+i+"]="+"ruleid["+sortedRules[i].getRuleId()+"]="+sortedRules[i].getSupport());
      }
   }

}
