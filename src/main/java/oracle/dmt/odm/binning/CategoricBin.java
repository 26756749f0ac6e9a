/*
 * Ties a category label to its list of member values and the display names for those values. The
 * fields are public and callers change them directly. equals compares values element by element as
 * Strings and then the category. getBinStringValues joins the values into one string.
 */
package oracle.dmt.odm.binning;

import java.util.Vector;

/**
 * CategoricBin class
 *
 */
public class CategoricBin {

/**
 * Constructor
 * @param category
 * @param values
 */
    public CategoricBin(String category, Vector values)
    {

        this.values = values;
        this.category = category;
        // values and displayNames point to the same Vector, so a change made through one field
        // shows through the other.
        this.displayNames = values;
    }
    /**
     * Constructor
     * @param category
     * @param values
     * @param displayNames
     */
    public CategoricBin(String category, Vector values, Vector displayNames)
    {

        this.values = values;
        this.category = category;
        this.displayNames = displayNames;
    }
    /**
     * @param bin
     */
    public boolean equals(CategoricBin bin)
    {
        // When both values lists are null, only the category decides. Otherwise the sizes must
        // match, then each element in order, then the category. So ["a","b"] and ["b","a"] are not
        // equal. displayNames is never compared.
        Vector tmpValues = bin.values;

        if (tmpValues == null && this.values == null)
        {
            if (0 != this.category.compareTo(bin.category)) return false;
            else return true;
        }

        if (tmpValues.size() != this.values.size()) return false;

        for (int i = 0; i < this.values.size(); i++) {
            if (0 != ((String) this.values.elementAt(i)).compareTo(((String)tmpValues.elementAt(i)))) return false;
        }

        if (0 != this.category.compareTo(bin.category)) return false;

        return true;
    }
    /**
     * Returns the values joined by ";".
     */
    public String getBinStringValues()
    {
        StringBuffer buf;

        // Null or empty values give "". ["x","y","z"] gives "x;y;z", with no separator after the
        // last element. Elements are cast to String.
        if (null == values || 0 == values.size()){
            return "";
        }
        else {

            buf = new StringBuffer();
            for (int i = 0; i < values.size(); i++) {
                buf.append((String)values.elementAt(i));
                if (i < values.size() - 1)
                    buf.append(";");
            }
            return buf.toString();
        }
    }
/**
 * category property
 */
    public String category;
/**
 * values property
 */
    public Vector values;
/**
 * displayNames property
 */
    public Vector displayNames;

}
