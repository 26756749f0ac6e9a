/*
 * Provides one shared IDE message page for script output, created lazily under the class lock and
 * titled and described by messages 40 and 41. log serialises calls to logMsg on a per-instance
 * lock.
 */
package oracle.dbtools.raptor.scriptrunner.utils;

import oracle.dbtools.raptor.scriptrunner.ScriptRunnerDbArb;
import oracle.ide.layout.ViewId;
import oracle.ide.log.MessagePage;

/**
 * Shared message page that shows the output of scripts run through ScriptUtils.
 */
public class ScriptMessagePage extends MessagePage {
    private static ScriptMessagePage _instance;
    private final Object _lock = new Object();

    /**
     * The first call creates the page; later calls return the same one.
     */
    public static synchronized ScriptMessagePage getScriptMessagePage() {
        if (_instance == null) {
            _instance = new ScriptMessagePage();
        }
        return _instance;
    }

    ScriptMessagePage() {
        super(new ViewId("sqldev.scriptoutput", ScriptRunnerDbArb.getString(40)), null, true, true);
    }

    public String getTitleName() {
        return ScriptRunnerDbArb.getString(40);
    }

    public String getToolTip() {
        return ScriptRunnerDbArb.getString(41);
    }

    public void log(Object obj) {
        synchronized (_lock) {
            super.logMsg(obj);
        }
    }
}
