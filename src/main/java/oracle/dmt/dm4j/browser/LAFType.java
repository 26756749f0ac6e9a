/*
 * Enumerates two look-and-feel kinds, NATIVE and ORACLE. getInstance returns the matching shared
 * instance for an exact, case-sensitive name and throws for any other string.
 */
package oracle.dmt.dm4j.browser;

public class LAFType {
	
	private final String   _type;
	
	public static final LAFType NATIVE = new LAFType("NATIVE");	
	public static final LAFType ORACLE = new LAFType("ORACLE");
	
	private LAFType(String type)
	{
		_type = type;
	}
	
	public static LAFType getInstance(String type) throws Exception
	{
		if(type.equals(NATIVE.toString()))
		{
			return NATIVE;
		}
		else if(type.equals(ORACLE.toString()))
		{
			return ORACLE;
		}
		else
		{
			throw new Exception("Unknown LAF type");
		}
	}
	
	public String toString()
	{
		return _type;
	}

}
