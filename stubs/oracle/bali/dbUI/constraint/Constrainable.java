// Stand-in for the UI toolkit type oracle.bali.dbUI.constraint.Constrainable, written from its callers in this tree.
package oracle.bali.dbUI.constraint;

public interface Constrainable {
}
