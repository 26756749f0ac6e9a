/*
 * Receives each valid number from a CustomNumberTextField, along with that field's id.
 */
package oracle.dmt.dm4j.wizard.uicontrols;

public interface UpdatableTextField {

  void updateNumber(Number number, int id);
}
