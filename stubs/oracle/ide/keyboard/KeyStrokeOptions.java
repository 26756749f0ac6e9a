// Stand-in for the IDE host's oracle.ide.keyboard.KeyStrokeOptions: the key map the user chose;
// this plain host has the one default map, made of the IdeActions' accelerators.
package oracle.ide.keyboard;

public class KeyStrokeOptions
{
}
