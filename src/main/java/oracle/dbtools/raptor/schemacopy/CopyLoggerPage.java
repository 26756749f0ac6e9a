package oracle.dbtools.raptor.schemacopy;

import oracle.ide.layout.ViewId;
import oracle.ide.log.MessagePage;

/**
 * Shared message page for schema copy output.
 */
public class CopyLoggerPage extends MessagePage {
    private static CopyLoggerPage _instance;
    private Object _lock = new Object();

    /**
     * Lazy singleton that is not synchronized, so two threads calling this at the same time could
     * each create an instance.
     */
    public static CopyLoggerPage getScriptMessagePage() {
        if (_instance == null) {
            _instance = new CopyLoggerPage();
        }
        return _instance;
    }

    CopyLoggerPage() {
        super(new ViewId("sqdev.script", CopyPanelArb.getString(2)), null, true, true);  //NOI18N
    }
    public String getTitleName() {
        return CopyPanelArb.getString(0);
    }

    public String getToolTip() {
        return CopyPanelArb.getString(1);
    }

    /**
     * Serializes writes to the page across threads.
     */
    public void log(Object obj) {
        synchronized (_lock) {
            super.logMsg(obj);
        }
    }
}
