/*
 * Provides a message-log page in the IDE, reached through a single lazily created shared instance,
 * with titles taken from resource strings and writes serialised through a private lock.
 */
package oracle.dbtools.raptor.schemacopy;

import oracle.ide.layout.ViewId;
import oracle.ide.log.MessagePage;

public class CopyLoggerPage extends MessagePage {
    private static CopyLoggerPage _instance;
    private Object _lock = new Object();

    public static CopyLoggerPage getScriptMessagePage() {
        if (_instance == null) {
            _instance = new CopyLoggerPage();
        }
        return _instance;
    }

    CopyLoggerPage() {
        super(new ViewId("sqdev.script", CopyPanelArb.getString(CopyPanelArb.LOG_WINDOW_NAME)), null, true, true);  //NOI18N
    }
    public String getTitleName() {
        return CopyPanelArb.getString(CopyPanelArb.LOG_WINDOW_TITLE);
    }

    public String getToolTip() {
        return CopyPanelArb.getString(CopyPanelArb.LOG_WINDOW_TOOLTIP);
    }

    /**
     * The per-instance lock means that callers on different threads pass one message at a time to
     * logMsg.
     */
    public void log(Object obj) {
        synchronized (_lock) {
            super.logMsg(obj);
        }
    }
}
