/*
 * Orders Number objects by absolute value, ignoring sign, through one shared instance that
 * getComparator creates on first request and reuses afterwards.
 */
package oracle.dmt.dm4j.browser.viewer.featureExtraction;

import oracle.bali.share.sort.Comparator;

class AbsoluteNumberComparator implements Comparator
{
    private AbsoluteNumberComparator()
    {
    }

    public static Comparator getComparator()
    {
        if (_sComparator == null)
        {
            _sComparator = new AbsoluteNumberComparator();
        }
        
        return _sComparator;
    }

    /**
     * A null sorts before any number, and two nulls are equal. Otherwise both arguments are cast
     * to Number, so any other type throws ClassCastException. Example: -5 against 3 gives 5 - 3 =
     * 2, so the result is 1.
     */
    public int compare(Object obj1, Object obj2)
    {
        double result;

        if (obj1 == null || obj2 == null)
        {
            if (obj1 == obj2)
                return 0; //equal
            else if (obj1 != null)
                return 1; //obj1 greater than obj 2
            else
                return -1; //obj2 greater than obj 1
        }
        else
        {
            //compare the absolute numerical values on each object
            result = Math.abs(((Number) obj1).doubleValue()) - Math.abs(((Number) obj2).doubleValue());

            //return the result
            if (result < 0)
            {
                return -1;
            }
            else if (result > 0)
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
    }
    
    private static AbsoluteNumberComparator _sComparator;

}
