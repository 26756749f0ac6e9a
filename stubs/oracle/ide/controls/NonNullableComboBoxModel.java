// Stand-in for the IDE host's oracle.ide.controls.NonNullableComboBoxModel (plain stand-in written from its callers in this tree).
package oracle.ide.controls;

public class NonNullableComboBoxModel
{
}
