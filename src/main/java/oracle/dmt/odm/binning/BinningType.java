/*
 * Fixed set of six binning strategies. Each instance holds an int value from 0 to 5, and that
 * value also indexes the display-name array. Instances are only created inside the static array,
 * so code compares them by identity or with equal(). getInstance maps a display name back to its
 * instance.
 */
package oracle.dmt.odm.binning;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * BinningType class
 *
 */
public class BinningType {
    private BinningType(int value)
    { m_value = value; }

    public int getValue()
    { return m_value; }

    /**
     * Compares the int values. A null argument throws NullPointerException.
     */
    public boolean equal(BinningType o)
    {
        return o.m_value == this.m_value;
    }

    /**
     * Looks up the label by value. QTILE has value 4, so it gets the fifth label.
     */
    public String getName() { return _names[this.getValue()]; }

    /**
     * Linear search using exact, case-sensitive compareTo. Returns null when no label matches, and
     * a null name throws NullPointerException.
     */
    public static BinningType getInstance(String name)
    {
        for(int i=0;i<_names.length;i++)
        {
            if(0 == name.compareTo(_names[i]))
                return _enumvalues[i]; }

        return null;
    }

    /**
     * Returns the internal array itself, so writing into it changes what getName and getInstance
     * see.
     */
    public static String[] listNames() { return _names; }

    /**
     * The constructor always replaces this initial value.
     */
    private int m_value = 0x03;

    private static final BinningType [] _enumvalues = {
        new BinningType(0),
        new BinningType(1),
        new BinningType(2),
        new BinningType(3),
        new BinningType(4),
        new BinningType(5)
    };

/**
 * EQ_WIDTH property
 */
    public static final BinningType EQ_WIDTH = _enumvalues[0];

/**
 * WINSORIZE property
 */
    public static final BinningType WINSORIZE = _enumvalues[1];

/**
 * CUSTOM property
 */
    public static final BinningType CUSTOM = _enumvalues[2];
/**
 * NONE property
 */
    public static final BinningType NONE = _enumvalues[3];

/**
 * QTILE property
 */
    public static final BinningType QTILE = _enumvalues[4];

/**
 * TOPN property
 */
    public static final BinningType TOPN = _enumvalues[5];

/**
 * Display names, indexed by value
 */
    private static final String [] _names = {
        ResourceUtilities.getUILabel("BINNING_STRATEGY_EQUAL_WIDTH_OPTION"),
        ResourceUtilities.getUILabel("BINNING_STRATEGY_WINSORIZE_OPTION"),
        ResourceUtilities.getUILabel("BINNING_STRATEGY_CUSTOM_BINNING_OPTION"),
        "",
        ResourceUtilities.getUILabel("BINNING_STRATEGY_QTILE_BINNING_OPTION"),
        ResourceUtilities.getUILabel("BINNING_STRATEGY_TOP_N_OPTION")
    };

}
