/*
 * Wraps a DBChildInstance, a member or labeled item beneath a database object, as a navigator
 * element addressed by a URL. The long label, tooltip and icon come from the instance's
 * properties, falling back to the inherited element behaviour. The short label comes from the
 * child name inside the URL. Observers are held by an IdeSubject created on first attach, so an
 * element that is never observed allocates none.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.xml.AbstractChildInstance;
import oracle.ide.model.DefaultElement;
import oracle.ide.model.IdeSubject;
import oracle.ide.model.Locatable;
import oracle.ide.model.Observer;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.buffer.OffsetMark;
import oracle.javatools.icons.OracleIcons;

/**
 * An instance of a element within a database object or labeled item in a sub tree, maintains a model instance.
 */
public class ChildObjectElement extends DefaultElement implements Locatable, Subject {
    
    private URL m_url;
    private DBChildInstance m_impl;
    private IdeSubject m_proxy;
    private String m_label;
    
    public ChildObjectElement(URL url, DBChildInstance impl) {
        super();
        setURL(url);
        m_impl = impl;
    }
    
    /**
     * @return the offset mark associated with the element
     */
    public OffsetMark getOffsetMark() {
        // Only an AbstractChildInstance carries an offset mark, and any other instance type yields
        // null. DatabaseSourceNode.getNavigationPoint then relies on the CODE_OFFSET property
        // alone.
        if (m_impl instanceof AbstractChildInstance) {
            return ((AbstractChildInstance) m_impl).offsetMark;
        }
        return null;
    }

    public URL getURL() {
        return m_url;
    }
    
    public void setURL(URL url) {
        m_url = url;
    }
    
    public String getShortLabel() {
        return DBURLFormatHelper.getChildName(m_url);
    }
    
    @Override
    public String getLongLabel() {
        String ret = (String) m_impl.getProperty("LONG_LABEL");
        // An empty LONG_LABEL counts as absent, just like null, and the inherited long label is
        // used instead.
        if (ret == null || "".equals(ret)) {
            ret = super.getLongLabel();
        }
        return ret;
    }
    
    public String getToolTipText() {
        String ret = (String) m_impl.getProperty(DatabaseElement.TOOLTIP);
        // The tooltip falls back to the inherited long label, not to the LONG_LABEL property that
        // getLongLabel consults.
        if (ret == null || "".equals(ret)) {
            ret = super.getLongLabel();
        }
        return ret;
    }
    
    public Icon getIcon() {
        // The member type is matched case-insensitively, so "date" and "DATE" both get the DATE
        // icon. A null or unrecognised type reaches the final branch and uses the descriptor's
        // icon.
        String memberType = (String) m_impl.getProperty(DatabaseElement.MEMBER_TYPE_KEY);
        if ("TYPE".equalsIgnoreCase(memberType)) {
            return OracleIcons.getIcon("domain.png");
        } else if ("DATE".equalsIgnoreCase(memberType)) {
            return RaptorImagesArb.getIcon(RaptorImagesArb.DATE);
        } else if ("STRING".equalsIgnoreCase(memberType)) {
            return RaptorImagesArb.getIcon(RaptorImagesArb.STRING);
        } else if ("BOOLEAN".equalsIgnoreCase(memberType)) {
            return RaptorImagesArb.getIcon(RaptorImagesArb.BOOLEAN);
        } else if ("EXCEPTION".equalsIgnoreCase(memberType)) {
            return RaptorImagesArb.getIcon(RaptorImagesArb.EXC);
        } else if ("CURSOR".equalsIgnoreCase(memberType)) {
            return OracleIcons.getIcon("table.png");
        } else if ("FUNCTION".equalsIgnoreCase(memberType)) {
            return RaptorImagesArb.getIcon(RaptorImagesArb.FUNCTION);
        } else if ("PROCEDURE".equalsIgnoreCase(memberType)) {
            return RaptorImagesArb.getIcon(RaptorImagesArb.PROCEDURE);
        } else {
            return m_impl.getDescriptor().getIcon();
        }
    }

    public Object getProperty(String key) {
        return m_impl.getProperty(key);
    }
    
    public void setProperty(String key, Object value) {
        m_impl.setProperty(key, value);
    }

    public void attach(Observer observer) {
        // The subject is created lazily here, on the first attach.
        if (null == m_proxy) {
            m_proxy = new IdeSubject();
        }
        m_proxy.attach(observer);
    }

    public void detach(Observer observer) {
        // Before any attach there is no subject and no observer, so detach and notifyObservers do
        // nothing.
        if (null != m_proxy) {
            m_proxy.detach(observer);
        }
    }

    public void notifyObservers(Object source, UpdateMessage message) {
        if (null != m_proxy) {
            m_proxy.notifyObservers(source, message);
        }
    }
}
