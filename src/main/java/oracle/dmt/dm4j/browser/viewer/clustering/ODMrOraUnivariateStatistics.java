package oracle.dmt.dm4j.browser.viewer.clustering;

import javax.datamining.JDMException;
import javax.datamining.data.AttributeType;
import javax.datamining.data.CategoryProperty;
import javax.datamining.data.CategorySet;
import javax.datamining.data.SignatureAttribute;
import javax.datamining.statistics.ContinuousStatistics;
import javax.datamining.statistics.DiscreteStatistics;
import javax.datamining.statistics.NumericalStatistics;
import javax.datamining.statistics.UnivariateStatistics;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.data.OraInterval;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * This class populates the Histogram with univariate stats data
 */

public class ODMrOraUnivariateStatistics extends OraDMObject implements UnivariateStatistics

{
    //*******************************************************************
    // Private data members
    //*******************************************************************

    private SignatureAttribute m_signatureAttribute;
    private String                   m_attributeName;
    private OraInterval[] m_ranges = null;
    private CategorySet          m_categorySet = null;
    private long[]                   m_frequencies = null;
    private double[]                 m_probabilities;
    private boolean                  m_bUnbinned = false;

    //*******************************************************************
    // public constructors
    //*******************************************************************
    /**
     * ODMrOraUnivariateStatistics constructor - used when
     * the supplied probability array is for a categorical histogram (or
     * unbinned numerical with collapsed discrete bins - see code)
     *
     * @param oraCon - the supplied database connection
     * @param attrName - the attribute name of this univariate stats
     * @param sa - the supplied signature attribute that describes this attribute
     * @param cs - the categories or literal values of each probability value
     * @param prob - the probabilities used for the Y axis values
     * @param unbinned - whether the values are unbinned
     * @exception JDMException - thrown by the superclass constructor
     */

    public ODMrOraUnivariateStatistics (OraConnection oraCon,
                                        String attrName,
                                        SignatureAttribute sa,
                                        CategorySet cs,
                                        double[] prob,
                                        boolean unbinned)
        throws JDMException
    {
        super( oraCon, null );
        m_attributeName = attrName;
        m_signatureAttribute = sa;
        m_categorySet = cs;
        m_probabilities = prob;
        m_bUnbinned = unbinned;
    }
    /**
     * ODMrOraUnivariateStatistics constructor - used when
     * the supplied probability array is for a numerical histogram that spans
     * ranges of values (as opposed to each probabilty bar representing a literal
     * value)
     *
     * @param oraCon - the supplied database connection
     * @param attrName - the attribute name of this univariate stats
     * @param sa - the supplied signature attribute that describes this attribute
     * @param oi - the ranges of each probability value
     * @param prob - the probabilities used for the Y axis values
     * @param unbinned - whether the values are unbinned
     * @exception JDMException - thrown by the superclass constructor
     */
    public ODMrOraUnivariateStatistics (OraConnection oraCon,
                                        String attrName,
                                        SignatureAttribute sa,
                                        OraInterval[] oi,
                                        double[] prob,
                                        boolean unbinned)
        throws JDMException
    {
        super( oraCon, null );
        m_attributeName = attrName;
        m_signatureAttribute = sa;
        m_ranges = oi;
        m_probabilities = prob;
        m_bUnbinned = unbinned;
    }

    /**
     * get the supplied values (interal vals)
     */
    public Object[] getValues()
    {
        // Categorical or unbinned attributes return the category values, and in that case
        // m_categorySet must have been set by the first constructor. Binned numerical attributes
        // return the intervals. Any other attribute type returns null.
        if(m_signatureAttribute.getAttributeType().equals(AttributeType.categorical) ||
           m_bUnbinned)
        {
            return m_categorySet.getValues();
        }
        else
        {
            if(m_signatureAttribute.getAttributeType().equals(AttributeType.numerical))

                return m_ranges;
        }
        return null;
    }

    /**
     * get the attribute name of this univariate statistics
     */
    public String getName()
    {
        return m_attributeName;
    }
    /**  Get frequency of a particular category (for categorical attribute)
    * The parameter is the index of element
    */
    public long getFrequency(int index)
        throws JDMException
    {
        // Throws when getFrequencies() returns null or when the index is out of range.
        return getFrequencies()[index];
    }
    /**
     * Get the frequencies stored in an array
     */
    public long[] getFrequencies()
    {
        // Built lazily by truncating each probability to a long, for example 12.9 becomes 12 and
        // 0.7 becomes 0. The result is cached, so later changes to the probability array are not
        // reflected. With no probabilities the method returns null.
        if(m_frequencies == null)
        {
            if(m_probabilities != null)
            {
                m_frequencies = new long[m_probabilities.length];
                for(int i = 0; i < m_probabilities.length; i++)
                {
                    m_frequencies[i] = (long)m_probabilities[i];
                }
            }
        }
        return m_frequencies;
    }
    /**
     * NOT SUPPORTED: use getFrequencies()
     */
    public long getFrequency(CategoryProperty prop){
        // Raises the unsupported-feature runtime error through the connection helper. The return 0
        // is reached only if that call returns normally.
        createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
                               new String[]{"getFrequency",""},
                               null);

        return 0;
    }

    /**
     * get the discrete statistics data
     */
    public DiscreteStatistics getDiscreteStatistics()
	{
        // No discrete, numerical or continuous statistics are held by this class, so these getters
        // always return null.
        return null;
    }

    /**
     * get the numerical statistics data
     */
    public NumericalStatistics getNumericalStatistics()
	{
        return null;
    }

    /**
     * get the continuous statistics data
     */
    public ContinuousStatistics getContinuousStatistics()
	{
        return null;
    }

    /**
     * For getting the probabilities (total for all values of the attr)
     */
    public double[] getProbabilities()
    {
        // Returns the array passed to the constructor itself, not a copy.
        return this.m_probabilities;
    }

}
