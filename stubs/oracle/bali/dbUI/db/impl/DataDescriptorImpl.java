// Stand-in for the UI toolkit type oracle.bali.dbUI.db.impl.DataDescriptorImpl, written from its callers in this tree.
package oracle.bali.dbUI.db.impl;

public class DataDescriptorImpl {
}
