/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the served library's SVM
 * (Weka SMO) on data already prepared, which for a linear kernel also gives its weights: the output
 * for class pair (0, 1) is read at the origin (the intercept) and at each unit vector. */
package oracle.dmt.jdm.standin.algo;

import weka.classifiers.functions.SMO;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SelectedTag;

final class LinearSmo extends SMO {
    private static final long serialVersionUID = 1L;

    LinearSmo() {
        // Weka's SMO scales its input by default; this one uses no filter, since it gets data
        // already prepared.
        setFilterType(new SelectedTag(SMO.FILTER_NONE, SMO.TAGS_FILTER));
    }

    /**
     * The weights of the input attributes and, last, the intercept, of the output that favours class 1
     * over class 0; null when the model has no such pair.
     */
    double[] weights(Instances header) throws Exception {
        if (m_classifiers == null || m_classifiers.length < 2 || m_classifiers[0][1] == null)
            return null;
        int n = header.numAttributes();
        double[] w = new double[n];
        double origin = output(header, -1);
        for (int a = 0; a < n; a++)
            if (a != header.classIndex())
                w[a] = output(header, a) - origin;
        w[header.classIndex()] = origin;
        return w;
    }

    private double output(Instances header, int unit) throws Exception {
        double[] v = new double[header.numAttributes()];
        if (unit >= 0)
            v[unit] = 1;
        Instance i = new DenseInstance(1, v);
        i.setDataset(header);
        // the pairwise output is positive for the second class of the pair
        return m_classifiers[0][1].SVMOutput(-1, i);
    }
}
