/*
 * Holds one bin's number and lower bound, and lets callers read or write either one by naming its
 * getter or setter, which the bin table model uses to map columns to properties. The lower bound
 * can also be set from display text that carries marker suffixes.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.lang.reflect.Method;
import java.text.NumberFormat;

public class BinBoundary {
	/* Markers in bound text denoting the lowest and highest values
	 * or a missing lower or upper bound.
	 */
	public static final String MIN_VALUE = " (MIN)";
	public static final String MAX_VALUE = " (MAX)";
	public static final String NO_LOWER = "No lower bound";
	public static final String NO_UPPER = "No upper bound";

	private Integer m_binNumber = null;
	private Double m_lowerBound = null;
	/**
	 * Class object cached for all instances after the first reflective lookup.
	 */
	private static Class className = null;
	public BinBoundary() {
	}

	public BinBoundary(Integer nBinNumber, Double dfLowerBound) {
		m_binNumber = nBinNumber;
		m_lowerBound = dfLowerBound;
	}

	public Integer getBinNumber() {
		return m_binNumber;
	}

	public void setBinNumber(Integer nBinNumber) {
		m_binNumber = nBinNumber;
	}

	public Double getLowerBound() {
		return m_lowerBound;
	}

	public void setLowerBound(Double dfLowerBound) {
		m_lowerBound = dfLowerBound;
	}

	/**
	 * Parsing uses the default locale's number format and reads only a leading number, so "12.5
	 * (MAX)" yields 12.5; text before a " (MIN)" marker is parsed the same way, and text
	 * containing the no-lower-bound marker maps to Float.MIN_VALUE.
	 */
	public void setLowerBound(String sLowerBound) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		Number num = null;
		int index = 0;

        if ((index = sLowerBound.indexOf(MIN_VALUE)) != -1) {
            String numberOnly = sLowerBound.substring(0, index);
            try {
                num = nf.parse(numberOnly);
                m_lowerBound = new Double(num.doubleValue());
            } catch (Exception e) {
            }
            return;
        }
		
		if (sLowerBound.indexOf(NO_LOWER) != -1) {
			m_lowerBound = new Double( Float.MIN_VALUE);
			return;
		}
		
		try {
			num = nf.parse(sLowerBound);
			m_lowerBound = new Double(num.doubleValue());
		} catch (Exception e) {
			// unparsable text leaves the lower bound unchanged
		}
	}

	public Object getValue(String methodName) {
		Method method = null;
		Object value = null;
		
		try {
			if (className == null) {
				className = Class.forName("oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundary");
			}
			// Only a declared method with no parameters matches, so a missing name, like any
			// invocation failure, yields null.
			method = className.getDeclaredMethod(methodName, (Class[])null);
			value = method.invoke(this, (Object[])null);
		} catch (Exception e) {
			value = null;
		}
		return value;
	}

	public void setValue(String methodName, Object value) {
		Method method = null;
		Object[] dummy = new Object[1];
		Class[] paramTypes = new Class[1];

		try {
			dummy[0] = value;
			// The value's runtime class picks the overload, so a String reaches the parsing
			// setLowerBound and a Double the direct one; a null value fails here and, like any
			// other failure, is ignored.
			paramTypes[0] = value.getClass();
			if (className == null) {
				className = Class.forName("oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundary");
			}
			method = className.getDeclaredMethod(methodName, paramTypes);
			method.invoke(this, dummy);
		} catch (Exception e) {
		}
	}
}
