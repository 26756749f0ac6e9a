/*
 * Build state for an explain task, with "Explain" as the default name. Its construct goes straight
 * to ExplainBuilder with no loader step even when isOld is true, and passes exceptions on
 * unchanged.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.director.minings.ExplainBuilder;

public class ExplainState extends ModelBuildState {
    private static final String DEFAULT_MODEL_NAME = "Explain";

    public ExplainState(BrowserContext context, Connection conn, boolean isOld)
        throws Exception {
        super(context, conn, isOld);
    }
    
    @Override
    public String getDefaultModelName() {
        return DEFAULT_MODEL_NAME;
    }
    
    public void construct() throws Exception {
        try {
            m_builder = new ExplainBuilder(this);
            m_builder.construct();
        } catch (Exception ex) {
            throw (ex);
        }
    }
}
