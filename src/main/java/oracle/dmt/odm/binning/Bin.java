/*
 * Holds a bin's number and its lower and upper bounds, which are set once in the constructor and
 * only read after that.
 */
package oracle.dmt.odm.binning;

/**
 * Numeric bin with its number and bounds.
 */
public class Bin {

/**
 * Constructor
 * @param bin_no
 * @param lower
 * @param upper
 */
    public Bin(int bin_no, double lower, double upper)
    {
        binNumber = bin_no;
        lowerBound = lower;
        upperBound = upper;

    }

    public int getBinNumber()
    {
        return binNumber;
    }

    public double getLowerBound()
    {
        return lowerBound;
    }

    public double getUpperBound()
    {
        return upperBound;
    }
    /**
     * @param object
     */
    public boolean equals(Bin object)
    {

        // Compares number and both bounds with exact ==, so bounds 0.1+0.2 and 0.3 count as
        // different. The parameter type is Bin, which makes this an overload next to
        // equals(Object). A null argument throws NullPointerException.
        if (this.binNumber != object.binNumber)

            return false;

        if (this.lowerBound != object.lowerBound)

            return false;

        if (this.upperBound != object.upperBound)

            return false;

        return true;

    }

    private int binNumber;
    private double lowerBound;
    private double upperBound;

}
