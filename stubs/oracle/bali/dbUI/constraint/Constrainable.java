// Stand-in for the UI toolkit's oracle.bali.dbUI.constraint.Constrainable: a model whose rows can
// be limited by a DataConstraint.
package oracle.bali.dbUI.constraint;

public interface Constrainable {
  void setDataConstraint(DataConstraint constraint);

  DataConstraint getDataConstraint();
}
