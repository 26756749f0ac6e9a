/* Stand-in for javax.datamining.data.ModelSignature (mining API), written from its callers. */
package javax.datamining.data;

public interface ModelSignature {
    SignatureAttribute getAttribute(String name);
    java.util.Collection getAttributes();
}
