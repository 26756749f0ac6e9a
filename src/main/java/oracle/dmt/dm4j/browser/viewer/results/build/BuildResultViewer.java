/*
 * An empty panel type that adds nothing to GriddedPanel.
 */
package oracle.dmt.dm4j.browser.viewer.results.build;

import oracle.dmt.dm4j.browser.GriddedPanel;

public class BuildResultViewer extends GriddedPanel {
}
