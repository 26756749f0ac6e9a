/* Stand-in for javax.datamining.algorithm.svm.KernelFunction (mining API), written from its
 * callers: named constants. */
package javax.datamining.algorithm.svm;

import javax.datamining.JDMException;

public class KernelFunction extends javax.datamining.Enum {
    public static final KernelFunction kGaussian = new KernelFunction("kGaussian");
    public static final KernelFunction kLinear = new KernelFunction("kLinear");
    public static final KernelFunction systemDetermined = new KernelFunction("systemDetermined");

    protected KernelFunction(String name) {
        super(name);
    }

    public static KernelFunction valueOf(String name) throws JDMException {
        return valueOf(KernelFunction.class, name);
    }
}
