/*
 * Holds one recoding rule passed between the transformation wizard's GUI and its state. It has a
 * scheme type, up to two input values and a recoded value, each value kept both as display text
 * and as the form fed to the operation. The display forms feed toString, whose results
 * RecodeDataSource.setSchemes joins with ", " into a row's scheme column. The operation forms and
 * the type drive equals.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Little data object used to keep recoding scheme info between GUI & the
 * state
 */
public class RecodeScheme
{
  /**
   * Scheme type codes kept in m_scheme. toString chooses its text by them, and a code outside 0 to
   * 5 gives an empty string.
   */
  public static final int NULL_VALUE = 0;
  public static final int LOWER_RANGE = 1;
  public static final int UPPER_RANGE = 2;
  public static final int SINGLE_VALUE = 3;
  public static final int DEFINE_RANGE = 4;
  public static final int OTHER_VALUE  = 5;

  // type of recoding done
  private int m_scheme;

  // values displayed and stored in datasource for user representation
  private String m_displayValue1;
  private String m_displayValue2;

  // values as would be fed to the operation
  private String m_value1;
  private String m_value2;

  // recoded values displayed and stored in datasource for user repres
  private String m_recodeDisplayValue;

  // recoded value  and other info for recode case as fed to the operation
  private String m_recodeValue;
  /**
   * Only stored and returned; neither equals nor toString reads it.
   */
  private String m_recodeType;

  public RecodeScheme(int schemeType, String value1,String actualValue1, String value2,
                      String actualValue2, String recodeValueDisplay, String recodeValue,
                      String recodeType)
  {
    m_scheme = schemeType;
    m_displayValue1 = value1;
    m_value1   = actualValue1;
    m_displayValue2 = value2;
    m_value2 = actualValue2;
    m_recodeDisplayValue = recodeValueDisplay;
    m_recodeValue = recodeValue;
    m_recodeType = recodeType;
  }

  /**
   * Takes a RecodeScheme rather than Object, so it overloads Object.equals instead of replacing
   * it. It compares value1, value2, the recode value and the type. For the recode value it checks
   * only whether it is null. A null argument throws NullPointerException.
   */
  public boolean equals(RecodeScheme sc)
  {
    boolean isEqual = true;
    // The first three checks reject the pair when exactly one side is null. Contents are compared
    // only after that, so two nulls count as equal.
    if( (sc.getValue1() != null && m_value1 == null) || (sc.getValue1() == null && m_value1 != null) )
    {
      isEqual = false;
    }
    else if( (sc.getValue2() != null && m_value2 == null) || (sc.getValue2() == null && m_value2 != null) )
    {
      isEqual = false;
    }
    else if( (sc.getRecodeValue() != null && m_recodeValue == null) || (sc.getRecodeValue() == null && m_recodeValue != null) )
    {
      isEqual = false;
    }
    else if(sc.getValue1() != null && m_value1 != null && !sc.getValue1().equals(m_value1))
    {
      isEqual = false;
    }
    else if(sc.getValue2() != null && m_value2 != null && !sc.getValue2().equals(m_value2))
    {
      isEqual = false;
    }
    else if(sc.getType() != m_scheme)
    {
      isEqual = false;
    }

    return isEqual;
  }

  public int getType()
  {
    return m_scheme;
  }

  public String getDisplayValue1()
  {
    return m_displayValue1;
  }

  public String getDisplayValue2()
  {
    return m_displayValue2;
  }

  public String getValue1()
  {
    return m_value1;
  }

  public String getValue2()
  {
    return m_value2;
  }

  public String getRecodeDisplayValue()
  {
    return m_recodeDisplayValue;
  }

  public String getRecodeValue()
  {
    return m_recodeValue;
  }

  public String getRecodeType()
  {
    return m_recodeType;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    // For example, LOWER_RANGE with display value "10" and recode display "low" gives the
    // RECODE_SCHEME_VALUE label followed by " <= 10 -> low".
    switch (m_scheme)
    {
    case (NULL_VALUE):
      {
        String opString = ResourceUtilities.getUILabel("RECODE_SCHEME_NULL");
        buf.append(opString + " -> " + m_recodeDisplayValue);
        break;
      }
    case(LOWER_RANGE):
      {
        String opString = ResourceUtilities.getUILabel("RECODE_SCHEME_VALUE");
        buf.append(opString + " <= " + m_displayValue1 + " -> " + m_recodeDisplayValue);
        break;
      }
    case(UPPER_RANGE):
      {
        String opString = ResourceUtilities.getUILabel("RECODE_SCHEME_VALUE");
        buf.append(opString + " >= " + m_displayValue1 + " -> " + m_recodeDisplayValue);
        break;
      }
    case(SINGLE_VALUE):
      {
        buf.append(m_displayValue1 + " -> " + m_recodeDisplayValue);
        break;
      }
    case (DEFINE_RANGE):
      {
        String opString = ResourceUtilities.getUILabel("RECODE_SCHEME_VALUE");
        // The range is closed below and open above. Display values 1 and 5 recoded to "mid" give
        // "1 <= label < 5 -> mid".
        buf.append(m_displayValue1 + " <= " + opString + " < " + m_displayValue2 +
          " -> " + m_recodeDisplayValue);
        break;
      }
    case (OTHER_VALUE):
      {
        String opString = ResourceUtilities.getUILabel("RECODE_SCHEME_OTHERS");
        buf.append(opString + " -> " + m_recodeDisplayValue);
        break;
      }
    }

    return buf.toString();
  }
}
