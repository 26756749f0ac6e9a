// Stand-in for the IDE host's oracle.ide.controller.MenuConstants: weights and sections of the
// main menus.
package oracle.ide.controller;

public interface MenuConstants
{
  float WEIGHT_VIEW_CONNECTION_NAVIGATOR = 2.0f;
  float SECTION_VIEW_NAVIGATOR = 1.0f;
}
