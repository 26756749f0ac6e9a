/*
 * Holds one chosen value transformation (an int scheme code plus two float arguments) and two sets
 * of summary statistics for a column, before and after the transformation, and renders the scheme
 * as a readable formula. Callers pick a code from one of the two static lists that getSchemes
 * returns. They store it with setScheme and fill the statistics through setOrgStats and
 * setNewStats or through the single setters. No statistic is computed here; each getter returns
 * whatever was last stored. toString turns the code and arguments into the formula text.
 */
package oracle.dmt.dm4j.datasources;

import java.text.MessageFormat;

public class NormalizeScheme 
{	public static final int NONE        = 0;
	public static final int EXP1        = 1;
	public static final int LN1         = 2;
	public static final int LN2         = 3;
	public static final int LOG         = 4;
	public static final int SQRT        = 5;
	public static final int EXP2        = 6;
	public static final int MEAN        = 7;
	public static final int SCALE       = 8;
	public static final int ZSCORE      = 9;
	public static final int SPARSE_SCALE = 10;

	/**
	 * getSchemes returns these arrays themselves rather than copies, so changing an element
	 * changes the list for every caller.
	 */
	static int m_NumericSchemes[] = {NONE,EXP1,LN1,LN2,LOG,SQRT,EXP2};
	static int m_NormalizeSchemes[] = {NONE,SCALE,ZSCORE,SPARSE_SCALE};
	/**
	 * Starts at NONE, so toString returns an empty string until setScheme stores another code.
	 */
	private int   m_scheme = NONE;
	/**
	 * What the two arguments mean depends on the scheme: LN1 and LOG read only m_arg1, LN2, MEAN
	 * and SCALE read both, and the other codes ignore them.
	 */
	private float m_arg1;
	private float m_arg2;

	// original and new statistics
	private float m_orgKurtosis;
	private float m_orgSkewness;
	private float m_orgMean;
	private float m_orgStd;
	private float m_orgMin;
	private float m_orgMax;

	private float m_newKurtosis;
	private float m_newSkewness;
	private float m_newMean;
	private float m_newStd;
	private float m_newMin;
	private float m_newMax;

	private String m_uniqueName; 
	public NormalizeScheme()
	{ 

	}
	public static int[] getSchemes(boolean normalizeTransformation)
	{
		return normalizeTransformation ? m_NormalizeSchemes :   m_NumericSchemes  ;
	}
	/**
	 * The code is not checked against either scheme list; a code outside 1 to 10 is stored but
	 * renders as an empty string.
	 */
	public void setScheme(int scheme , float arg1, float arg2)
	{
		m_scheme = scheme;
		m_arg1 = arg1;
		m_arg2 = arg2;
	}
	/**
	 * Fills the six original statistics in one call through the single setters, so arguments must
	 * come in the order kurtosis, skewness, mean, std, min, max.
	 */
	public void setOrgStats(float kurtosis,float skevness,float mean,float std,float min ,
		float max)
	{
		setOrgKurtosis(kurtosis);
		setOrgSkewness(skevness);
		setOrgMean(mean);
		setOrgStd(std);				
		setOrgMin(min);
		setOrgMax(max);

	}
	public void setNewStats(float kurtosis,float skevness,float mean,float std,float min, 
		float max)
	{
		setNewKurtosis(kurtosis);
		setNewSkewness(skevness);
		setNewMean(mean);
		setNewStd(std);					
		setNewMin(min);
		setNewMax(max);
	}
	public void setOrgKurtosis(float orgKurtosis)
	{
		this.m_orgKurtosis = orgKurtosis;
	}

	public void setOrgSkewness(float orgSkewness)
	{
		this.m_orgSkewness = orgSkewness;
	}

	public void setOrgMean(float orgMean)
	{
		this.m_orgMean = orgMean;
	}

	public void setOrgStd(float orgStd)
	{
		this.m_orgStd = orgStd;
	}

	public void setOrgMin(float orgMin)
	{
		this.m_orgMin = orgMin;
	}

	public void setOrgMax(float orgMax)
	{
		this.m_orgMax = orgMax;
	}	
	
	/**
	 * The name is kept in m_uniqueName and read back only through getComplexAttributeInfo.
	 */
	public void setComplexAttributeInfo(String uniqueName)
	{
		this.m_uniqueName = uniqueName;
	}

	public float getOrgKurtosis()
	{
		return this.m_orgKurtosis;
	}

	public float getOrgSkewness()
	{
		return this.m_orgSkewness;
	}

	public float getOrgMean()
	{
		return this.m_orgMean;
	}

	public float getOrgStd()
	{
		return this.m_orgStd;
	}

	public float getOrgMin()
	{
		return this.m_orgMin;
	}

	public float getOrgMax()
	{
		return this.m_orgMax;
	}
	public String getComplexAttributeInfo()
	{
		return this.m_uniqueName;
	}	
	public void setNewKurtosis(float newKurtosis)
	{
		this.m_newKurtosis = newKurtosis;
	}

	public void setNewSkewness(float newSkewness)
	{
		this.m_newSkewness = newSkewness;
	}

	public void setNewMean(float newMean)
	{
		this.m_newMean = newMean;
	}

	public void setNewStd(float newStd)
	{
		this.m_newStd = newStd;
	}

	public void setNewMin(float newMin)
	{
		this.m_newMin = newMin;
	}

	public void setNewMax(float newMax)
	{
		this.m_newMax = newMax;
	}
	public float getNewKurtosis()
	{
		return this.m_newKurtosis;
	}

	public float getNewSkewness()
	{
		return this.m_newSkewness;
	}

	public float getNewMean()
	{
		return this.m_newMean;
	}

	public float getNewStd()
	{
		return this.m_newStd;
	}

	public float getNewMin()
	{
		return this.m_newMin;
	}

	public float getNewMax()
	{
		return this.m_newMax;
	}
	public int getType()
	{
		return m_scheme;
	}
	public float getArg1()
	{
		return m_arg1;
	}
	public float getArg2()
	{
		return m_arg2;
	}
	/**
	 * Builds a formula in which x stands for the column value and the scheme arguments are filled
	 * in as literals.
	 */
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		switch (m_scheme)	
		{
		case EXP1 :
			result.append("EXP(x)");break;
		case LN1 :
			// Appending "" turns the float into Java's own string form before MessageFormat sees
			// it, so 1.0f prints as "LN(x + 1.0)" instead of a locale-formatted "1".
			result.append(MessageFormat.format("LN(x + {0})", new Object[] {m_arg1 + "" }));break;
		case LN2 :
			result.append(MessageFormat.format("LN((x - {0}) / ({1} - x))", new Object[] {m_arg1 + "",m_arg2 + ""}));break;
		case LOG :
			result.append(MessageFormat.format("LOG(10, x + {0})", new Object[] {m_arg1 + ""}));break;
		case SQRT :
			result.append("SQRT(x)");break;
		case EXP2 :
			result.append("1 / EXP(AVG(x) - x)");break;
		case MEAN :
			result.append(MessageFormat.format("({0} / VARIANCE(x)) * (x - ({1} - AVG(x)))", new Object[] {m_arg1 + "",m_arg2 + ""}));break;
		case SCALE :
			// Placeholder {0} is m_arg1 and {1} is m_arg2; with arguments 0 and 1 the tail reads
			// "* (1.0 - 0.0) + 0.0".
			result.append(MessageFormat.format("(x - MIN(x) / MAX(x) - MIN(x)) * ({1} - {0}) + {0}", new Object[] {m_arg1 + "",m_arg2 + ""}));break;
		case ZSCORE :
			result.append("(x - AVG(x)) / SQRT(VARIANCE(x))");break; 
		case SPARSE_SCALE :
			result.append("(x / MAX(ABS(MIN(x)), ABS(MAX(x))))");			
			break;
		// NONE and any unknown code fall here and leave the buffer empty.
		default: break;
		}
		
		return result.toString();
	}
}
