package oracle.dbtools.parser;

import java.util.Arrays;
import java.util.TreeMap;

import oracle.dbtools.util.Util;

/**
 * The chart of a CYK parse: for a token interval [x,y), keyed by Util.pair(x,y), the sorted
 * grammar symbols that derive those tokens. CYK.initArray1 fills the one-token intervals, so until
 * CYK.closure adds the longer ones size() is the number of tokens.
 */
public class Matrix extends TreeMap<Integer, int[]> {
    public boolean contains(int x, int y, int symbol) {
        int[] symbols = get(Util.pair(x, y));
        // The binary search depends on sorted cells, which initArray (through a TreeSet) and
        // closure (through BitSet) both store.
        return symbols != null && Arrays.binarySearch(symbols, symbol) >= 0;
    }
}
