// Stand-in for the IDE host library type oracle.jdeveloper.JDeveloperMenuConstants: section and weight
// numbers that order the host's context menu items.
package oracle.jdeveloper;

public interface JDeveloperMenuConstants {
    float SECTION_CONNECTION_WINDOW_FILTER_CTXT = 3.0f;
    float SECTION_EDIT_PROPERTIES_CTXT_MENU = 9.0f;
    float SECTION_RUN_CTXT_MENU = 6.0f;
    float WEIGHT_RUN_RUN_FILE = 1.0f;
}
