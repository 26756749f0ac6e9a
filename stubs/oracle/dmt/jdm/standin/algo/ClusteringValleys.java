/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the O-Cluster rule for
 * where a cluster may be cut (see Clustering). A cut across a number must lie in a valley of the
 * cluster's histogram of that number (ten equal-width bins over the cluster's range): the bin of the
 * cut holds fewer cases than the highest bins on both sides, by a difference that is significant
 * (chi-square, one degree of freedom, 95 %) and larger than the sensitivity lets pass: a valley may
 * hold at most (1 - sensitivity) of the lower peak, so a higher sensitivity finds more clusters.
 * Whole numbers over a short range (such as the bin numbers of a discretized column) get one bin
 * per number instead. */
package oracle.dmt.jdm.standin.algo;

final class ClusteringValleys {
    /** The server's default sensitivity. */
    static final double DEFAULT_SENSITIVITY = 0.5;

    private static final int BINS = 10;
    private static final double CHI_SQUARE_95 = 3.841;

    private ClusteringValleys() {
    }

    /** Whether the cut of the sorted values v lies in a valley of their histogram. */
    static boolean inValley(double[] v, double cut, double sensitivity) {
        if (v.length == 0 || v[v.length - 1] <= v[0])
            return false;
        double min = v[0], range = v[v.length - 1] - min;
        boolean whole = range <= 5 * BINS;
        for (double x : v)
            whole &= x == Math.rint(x);
        int bins = whole ? (int) range + 1 : BINS;
        double width = whole ? 1 : range / BINS;
        if (whole)
            min -= 0.5;
        int[] counts = new int[bins];
        for (double x : v)
            counts[bin(x, min, width, bins)]++;
        int at = bin(cut, min, width, bins), left = 0, right = 0;
        for (int b = 0; b < at; b++)
            left = Math.max(left, counts[b]);
        for (int b = at + 1; b < bins; b++)
            right = Math.max(right, counts[b]);
        double peak = Math.min(left, right), valley = counts[at];
        if (valley >= peak || valley > (1 - sensitivity) * peak)
            return false;
        double expected = (peak + valley) / 2;
        return ((peak - expected) * (peak - expected) + (valley - expected) * (valley - expected)) / expected
               > CHI_SQUARE_95;
    }

    private static int bin(double x, double min, double width, int bins) {
        return Math.max(0, Math.min(bins - 1, (int) ((x - min) / width)));
    }
}
