package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultFocusManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.border.GrayPane;
import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.ewt.help.HelpUnavailableException;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.util.WindowUtils;
import oracle.bali.share.event.ListenerManager;
import oracle.bali.share.nls.LocaleUtils;
import oracle.bali.share.nls.StringUtils;

/**
 * <p>The DM4JDialog is a specialized extension of JDialog.  Functionality
 * that differs from JDialog includes:
 *
 * <p>The dialog creates the buttons selected by its button mask (OK, Cancel,
 * Help and Apply). The text for these buttons defaults to the localized
 * strings in the resource bundle oracle.bali.ewt.resource.JEWTBundle.</p>
 *
 * <pre>
 *   OK
 *   CANCEL
 *   HELP
 *   WIZARD.APPLY
 * </pre>
 *
 * <p>The content pane of the dialog has an outer border, and the content
 * is placed inside a gray pane with an additional inner border.</p>
 *
 * <p>A specific component can be set as the content to be displayed in the
 * dialog. This component will be placed in the center region of the
 * content pane. If sufficient screen space is available, the dialog will
 * be sized to the component's preferred size.</p>
 *
 *
 * @see javax.swing.JDialog
 */
public class DM4JDialog extends JDialog
{
    /**
     * Denotes there should be no buttons on the dialog.
     */
    public static final int BUTTON_NONE    =   0;

    /**
     * The mask that denotes that an OK button should be created.
     */
    public static final int BUTTON_OK      =   1;

    /**
     * The mask that denotes that a Cancel button should be created.
     */
    public static final int BUTTON_CANCEL  =   2;

    /**
     * The mask that denotes that a Help button should be created.
     */
    public static final int BUTTON_HELP    =   4;
    
    /**
     * The button constants are separate bits combined with |, so all four together give 15.
     * BUTTON_DEFAULT, 7, leaves out Apply.
     */
    public static final int BUTTON_APPLY   = 8;

    /**
     * The  default value for the button mask.
     */
    public static final int BUTTON_DEFAULT =   7;

    /**
     * Property name for the "closed" property.
     */
    public static final String PROPERTY_CLOSED = "closed";

    /**
     * The action command for when the apply button is pressed.
     */
    public static final String ACTION_APPLY = "apply";

    /**
     * The action command for when the OK button is pressed.
     */
    public static final String ACTION_OK     = "ok";

    /**
     * The action command for when the CANCEL button is pressed.
     */
    public static final String ACTION_CANCEL = "cancel";

    private static boolean _IS_LINUX = false;
    // The default maximum size is 800x700, limited to the screen size if the
    // screen is smaller.
    private static int _MAX_DEFAULT_WIDTH = 800;
    private static int _MAX_DEFAULT_HEIGHT = 700;

    static
    {
        // Evaluated once at class load, so a later change of screen does not update these limits.
        String os = System.getProperty("os.name");
        _IS_LINUX = os != null && os.indexOf("Linux") != -1;

        // The size of the user's screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Example: on a 1024x600 screen the maximum becomes 800x600.
        if (screenSize.width < _MAX_DEFAULT_WIDTH)
        {
          _MAX_DEFAULT_WIDTH = screenSize.width;
        }

        if (screenSize.height < _MAX_DEFAULT_HEIGHT)
        {
          _MAX_DEFAULT_HEIGHT = screenSize.height;
        }
    }
    
    /**
     * <p>Generic factory for a dialog.  This method will create the 'best'
     * type of dialog for a given parent component.</p>
     *
     * @see getCenterOver()
     */
    public static DM4JDialog createDialog(Component parent,
                                            String    title,
                                            int       buttonMask)
    {
        // Walks up from parent to the nearest Dialog or Frame and uses it as owner. A null parent,
        // or one inside neither, yields an ownerless dialog.
        Component wa = parent;
        DM4JDialog   result = null;

        while (wa != null)
        {
            if (wa instanceof Dialog)
            {
                result = new DM4JDialog((Dialog) wa, title, buttonMask);
                break;
            }
            else if (wa instanceof Frame)
            {
                result = new DM4JDialog((Frame) wa, title, buttonMask);
                break;
            }

            // For a component this is its enclosing window. For a window that is neither Dialog
            // nor Frame, the walk continues to that window's own ancestor.
            wa = SwingUtilities.getWindowAncestor(wa);
        }

        if (result == null)
        {
            result = new DM4JDialog((Frame) null, title, buttonMask);
        }

        return result;
    }

    private static final Border _sOuterBorder =
            new EmptyBorder (6, 6, 8, 6);

    private static final Border _sInnerBorder =
        new EmptyBorder(10, 10, 10, 10);

    private static final String _RESOURCE   = "oracle.bali.ewt.resource.JEWTBundle";
    private static final String _KEY_APPLY  = "WIZARD.APPLY";
    private static final String _KEY_OK     = "OK";
    private static final String _KEY_CANCEL = "CANCEL";
    private static final String _KEY_HELP   = "HELP";

    private       int                 _buttonMask;
    private Vector     _buttons            =  new  Vector();
    private       DialogButtonBar     _bar;
    private  GrayPane  _pane;
    private JPanel  _contentContainer;
    private JButton     _ok;
    private JButton     _apply;
    private JButton     _cancel;
    private JButton     _help;
    private       int                 _defaultButtonIndex;
    private       boolean             _cancelled;
    private       UIListener          _listener;
    private       Component             _centerOver;
    private       PropertyChangeSupport  _propertyChangeSupport;
    private       VetoableChangeSupport  _vetoableChangeSupport;
    private       Component             _initialFocus;
    private       ListenerManager          _actionListeners;

    private       JButton     _defaultButton;
    private       int                 _prefWidth;
    private       int                 _prefHeight;

    private int          _initialWidth   = -1;
    private int          _initialHeight  = -1;

    private boolean      _isOKDefaulted = true;
    private boolean      _isCancelDefaulted = true;
    protected boolean    _isDialogBusy = false;
    protected Cursor     _originalCursor = getCursor();

    /**
     * <p>Constructs a modal non-resizable dialog box with the default title and
     * without a specified Frame owner.  This dialog will have an OK button.</p>
     */

    public DM4JDialog()
    {
        this ((Frame) null);
    }

    /**
     * <p>Constructs a modal non-resizable dialog box with the default title and
     * with the specified Frame as its owner.  This dialog will have an OK
     * button.</p>
     *
     * @param owner the Frame from which the dialog is displayed
     */

    public DM4JDialog(Frame owner)
    {
        this (owner, "DM4JDialog");
    }

    /**
     * <p>Constructs a modal non-resizable dialog box with the specified title and
     * the specified Frame owner. The title may be changed at any time. This
     * dialog will have an OK button.</p>
     *
     * @param owner the frame from which the dialog is displayed
     * @param title the String to display in the dialog's titlebar
     */

    public DM4JDialog(Frame owner, String title)
    {
        this (owner, title, BUTTON_OK);
    }

    /**
     * <p>Constructs a modal non-resizable dialog box with the specified title and
     * with an owner frame.  This dialog will have the specified buttons.</p>
     *
     * @param owner the frame from which the dialog is displayed
     * @param title the String to display in the dialog's titlebar
     */

    public DM4JDialog(Frame owner, String title, int buttonMask)
    {
        super (owner, title);

        WindowUtils.registerWindow (this);
		addListener();
		
        setModal              (true);
        setResizable          (false);
        _buttonMask = buttonMask;
        // JDialog's own constructor already calls dialogInit before _buttonMask is assigned, so
        // that first pass sees a mask of 0. This second call builds a fresh root pane with the
        // buttons for the requested mask. Field initializers such as _initialWidth run between the
        // two calls.
        dialogInit            ();
        // _defaultButtonIndex is still 0 here, so BUTTON_OK always takes effect. If the mask has
        // no OK button, _ok is null and the dialog has no default button.
        setDefaultButton      (BUTTON_OK);
    }

    /**
     * <p>Constructs a modal non-resizable dialog box with the default title and
     * with an owner dialog.  This dialog will have an OK button.</p>
     *
     * @param owner the dialog from which the dialog is displayed
     */

    public DM4JDialog(Dialog owner)
    {
        this (owner, "DM4JDialog");
    }

    /**
     * <p>Constructs a modal non-resizable dialog box with the specified title
     * and with an owner dialog.  This dialog will have an OK button.</p>
     *
     * @param owner the dialog from which the dialog is displayed
     */

    public DM4JDialog (Dialog owner, String title)
    {
        this (owner, title, BUTTON_OK);
    }

    /**
     * <p>Constructs a modal non-resizable dialog box with the specified title
     * and with an owner dialog.  This dialog will have the specified
     * buttons.</p>
     *
     * @param owner the dialog from which the dialog is displayed
     */

    public DM4JDialog (Dialog owner, String title, int buttonMask)
    {
        super (owner, title);

        WindowUtils.registerWindow (this);
		addListener();

        setModal              (true);
        setResizable          (false);
        _buttonMask = buttonMask;
        // Same two-pass construction as the Frame constructor: this call, not the one inside
        // super, creates the buttons from buttonMask.
        dialogInit            ();
        setDefaultButton      (BUTTON_OK);
    }

    /**
     * <p>Gets the component around which the dialog is centered when it is
     * displayed.</p>
     *
     * @see runDialog
     */
    public Component getCenterOver()
    {
        return _centerOver;
    }

    /**
     * <p>Sets the component around which the dialog is centered when it is
     * displayed.</p>
     *
     * @see runDialog
     */
    public void setCenterOver(Component centerOver)
    {
        _centerOver = centerOver;
    }

    /**
     * <p>Returns whether or not this dialog has been cancelled (i.e.
     * whether the cancel button has been pressed).</p>
     */
    public boolean isCancelled()
    {
        return _cancelled;
    }

    /**
     * <p>Displays this dialog as a modal dialog.</p>
     *
     * @return true if the user did not cancel the dialog and
     * false otherwise.
     */

    public boolean runDialog()
    {
        // Button labels are reloaded from the bundle on every run so they follow the dialog's
        // current locale. OK and Cancel are skipped once custom text has been set. Apply and Help
        // are always reset.
        _initStrings ();

        // Clear the size floor first so the resize caused by pack is not clamped to the size of a
        // previous run.
        _initialWidth  = -1;
        _initialHeight = -1;

        pack();
        Component center = getCenterOver();
        if (center == null)
        {
            center = getParent();
        }

        WindowUtils.centerWindow(this, center);

        _cancelled = false;

        // Recorded after pack and centering. processComponentEvent uses this as the minimum size
        // while the dialog is shown.
        _initialWidth  = getWidth ();
        _initialHeight = getHeight();

        // The dialog is modal, so this blocks until dismissDialog hides it. _cancelled then holds
        // the outcome.
        setVisible(true);

        return ( ! _cancelled);
    }

    /**
     * <p>Frees resources for this dialog.</p>
     */

    public void dispose()
    {
        // _contentContainer is nulled below, so a repeated dispose returns here and super.dispose
        // runs only once.
        if (_contentContainer == null)
        {
            return;
        }

        WindowUtils.unregisterWindow(this);

        setCenterOver (null);
        // Must run while _contentContainer is still set, since setContent reads and changes it.
        setContent    (null);

        _contentContainer = null;
        _bar.removeAll      ();
        _bar                = null;

        _buttons.removeAllElements();
        _buttons            = null;

        // Each button exists only if its bit was set at some point, so removal is guarded.
        if (_ok != null)
        {
            _ok.removeActionListener(_listener);
            _ok.removeFocusListener (_listener);
        }

        if (_cancel != null)
        {
            _cancel.removeActionListener(_listener);
            _cancel.removeFocusListener (_listener);
        }

        if (_help != null)
        {
            _help.removeActionListener(_listener);
            _help.removeFocusListener (_listener);
        }

        if (_apply != null)
        {
            _apply.removeActionListener(_listener);
            _apply.removeFocusListener (_listener);
        }

        _listener = null;

        _apply  = null;
        _help   = null;
        _cancel = null;
        _ok     = null;

        _defaultButton = null;
        _pane.setContent  (null);
        _pane          = null;

        super.dispose();
    }


    /**
     * <p>Overrides JComponent.setPreferredSize() to set the
     * preferred size of the content.</p>
     *
     * @param size The preferred size of the content
     */

    public final void setPreferredSize(Dimension size)
    {
        if (size == null)
        {
            size = new Dimension(-1, -1);
        }

        setPreferredSize(size.width, size.height);
    }

    /**
     * <p>Sets the preferred size of the content</p>
     *
     * @param prefW The width of the content
     * @param prefH The height of the content
     */

    public void setPreferredSize(int prefW, int prefH)
    {
        _prefWidth  = prefW;
        _prefHeight = prefH;
    }

    /**
     * <p>Returns the preferred size of this dialog by asking the
     * content for its preferred size.</p>
     */

    public Dimension getPreferredSize()
    {
        Dimension d = null;

        // Both dimensions must be set for the explicit size to apply; if either is -1, the
        // layout's size is used. Either way the result is clamped, for example 1000x500 becomes
        // 800x500 with the default maximum.
        if ((_prefWidth != -1) && (_prefHeight != -1))
        {
            d = new Dimension(_prefWidth, _prefHeight);
        }
        else
        {
            d = super.getPreferredSize();
        }

        // Limit the preferred size to the default maximum, which is itself
        // limited to the screen size.
        if (d.width > _MAX_DEFAULT_WIDTH)
        {
            d.width = _MAX_DEFAULT_WIDTH;
        }

        if (d.height > _MAX_DEFAULT_HEIGHT)
        {
            d.height = _MAX_DEFAULT_HEIGHT;
        }

        return d;
    }

    /**
     * <p>Get the component that is the current content of the dialog.</p>
     *
     * @return the content
     */

    public Component getContent()
    {
        // Only the first child counts as content; setContent always empties the container before
        // adding.
        return ( (_contentContainer.getComponentCount() == 0) ?
                     null : _contentContainer.getComponent(0));
    }

    /**
     * <p>Set the dialog content.  The component is added to the center
     * region of the content pane.</p>
     *
     * @param c the content
     */

    public void setContent(Component c)
    {
        boolean hadTabbedPane = (getContent() instanceof JTabbedPane);

        _contentContainer.removeAll();

        // A JTabbedPane is shown without the gray pane and inner border: the content container
        // takes _pane's place in the content pane.
        if ((c instanceof JTabbedPane) && ( ! hadTabbedPane))
        {
            Container contentPane = getContentPane();

            contentPane.remove(_pane);
            contentPane.add("Center", _contentContainer);

            _contentContainer.setBorder(null);
        }
        else if (hadTabbedPane)
        {
            // When the previous content was a tabbed pane, the gray frame is restored: a new
            // GrayPane is built around the container and the inner border comes back.
            Container contentPane = getContentPane();

            contentPane.remove(_contentContainer);

            _pane = new GrayPane(_contentContainer);

            contentPane.add("Center", _pane);

            _contentContainer.setBorder(_sInnerBorder);
        }

        if (c != null)
        {
            _contentContainer.add("Center", c);
        }

        _contentContainer.revalidate();
    }

    /**
     * <p>Get the button mask.  This mask is an integer composed of the bits
     * BUTTON_OK, BUTTON_CANCEL, BUTTON_HELP and BUTTON_APPLY.</p>
     *
     * @return the button mask
     */

    public int getButtonMask()
    {
        return _buttonMask;
    }

    /**
     * <p>Set the button mask.  Provide an integer that is a composite of the
     * bits BUTTON_OK, BUTTON_CANCEL, BUTTON_HELP and BUTTON_APPLY.</p>
     *
     * @param mask the button mask
     * @exception IllegalArgumentException if the mask is out-of-range
     */

    public void setButtonMask(int mask)
    {
        // The highest accepted mask is 15, all four bits set; only values above it are rejected
        // here.
        if (mask > (BUTTON_OK     |
                    BUTTON_CANCEL |
                    BUTTON_HELP   | BUTTON_APPLY))
        {
            throw new IllegalArgumentException("Button Mask out of range");
        }

        if (mask != _buttonMask)
        {
            // Find out which buttons need to be removed.
            int removeMask = _buttonMask & ~mask;

            // Example: going from 7 (OK, Cancel, Help) to 3 gives removeMask 4, so only Help is
            // removed.
            if ((removeMask & BUTTON_OK) > 0)
            {
                _removeOk(_bar);
            }

            if ((removeMask & BUTTON_CANCEL) > 0)
            {
                _removeCancel(_bar);
            }

            if ((removeMask & BUTTON_HELP) > 0)
            {
                _removeHelp(_bar);
            }
            if ((removeMask & BUTTON_APPLY) > 0)
            {
              _removeApply(_bar);
            }

            // And ones that need to be added.
            _buttonMask = mask;

            ResourceBundle rb = ResourceBundle.getBundle(_RESOURCE, LocaleUtils.getDefaultableLocale(this));

            // Every button in the new mask is added again. The _add methods reuse an existing
            // JButton, so one removed earlier comes back with its text, mnemonic and listeners.
            if ((_buttonMask & BUTTON_OK) > 0)
            {
                _addOk(rb, _bar);
            }

            if ((_buttonMask & BUTTON_CANCEL) > 0)
            {
                _addCancel(rb, _bar);
            }

            if ((_buttonMask & BUTTON_HELP) > 0)
            {
                _addHelp(rb, _bar);
            }

            if ((_buttonMask & BUTTON_APPLY) > 0)
            {
              _addApply(rb, _bar);
            }

            _contentContainer.revalidate();
        }
    }

    /**
     * <p>Add a custom button to the dialog.  The button provided is added
     * to the end list of buttons in the dialog's button bar.</p>
     *
     * @param c the custom button
     */

    public void addCustomButton(Component c)
    {
        if ( ! _buttons.contains(c))
        {
            // Ignore buttons that have already been added.
            _bar.add (c);
            _buttons.addElement(c);
        }
    }

    /**
     * <p>Remove the given custom button from the dialog.</p>
     *
     * @param c the custom button
     */

    public void removeCustomButton(Component c)
    {
        _bar.remove      (c);
        _buttons.removeElement(c);
    }

    /**
     * <p>Get the number of custom buttons in the dialog.</p>
     *
     * @return the number of custom buttons
     */

    public int getCustomButtonCount()
    {
        return _buttons.size();
    }

    /**
     * <p>Get the custom button with the given index.</p>
     *
     * @param index the index of the button
     * @return the button; null if the index is out-of-range
     */

    public Component getCustomButton(int index)
    {
        Component result = null;

        if (getCustomButtonCount() > index)
        {
            result = (Component) _buttons.elementAt(index);
        }

        return result;
    }

    /**
     * <p>Get the index of the default button for the dialog.</p>
     *
     * @return the index of the default button
     */

    public int getDefaultButton()
    {
        return _defaultButtonIndex;
    }

    /**
     * <p>Set the default button for the dialog.  The given integer should be
     * one of BUTTON_OK, BUTTON_CANCEL, BUTTON_HELP or BUTTON_APPLY; any other
     * value from 0 to BUTTON_APPLY clears the default button.</p>
     *
     * @param idx the constant of the button to set as the default
     */

    public void setDefaultButton(int idx)
    {
        // Accepts 0 to 8. Values in that range that are not a single button constant, such as 0 or
        // 3, fall to the default case and clear the default button.
        if ( (idx < 0) || (idx > BUTTON_APPLY))
        {
            throw new IllegalArgumentException("Undefined button constant");
        }

        // A call with the current index returns without reading the button fields again.
        if (idx != _defaultButtonIndex)
        {
            // The current root pane default may have been set by focus rather than by this method,
            // so it is read from the root pane.
            JButton oldDefault  = getRootPane().getDefaultButton();

            if (oldDefault != null)
            {
                oldDefault.setDefaultCapable(false);
            }

            switch (idx)
            {
                case BUTTON_CANCEL:
                    _defaultButton = _cancel;
                    break;
                case BUTTON_HELP:
                    _defaultButton = _help;
                    break;
                case BUTTON_OK:
                    _defaultButton = _ok;
                    break;
                case BUTTON_APPLY:
                  _defaultButton = _apply;
                  break;
                default:
                    _defaultButton = null;
                    break;
            }

            _defaultButtonIndex = idx;

            getRootPane().setDefaultButton(_defaultButton);

            if (_defaultButton != null)
            {
                _defaultButton.setDefaultCapable(true);
            }
        }
    }

    /**
     * <p>Set whether or not the OK button is enabled.</p>
     *
     * @param enable true if the OK button should be enabled; false otherwise
     */

    public void setOKButtonEnabled(boolean enable)
    {
        if (_ok != null)
        {
            _ok.setEnabled(enable);
        }
    }

    /**
     * <p>Determine whether or not the OK button is enabled.</p>
     *
     * @return true if the OK button is enabled; false otherwise; false if
     * this dialog does not have an OK button
     */

    public boolean isOKButtonEnabled()
    {
        return _ok != null ? _ok.isEnabled() : false;
    }

    public void setOKButtonText(String labelStr)
    {
        if (_ok == null)
        {
            // Setting OK text on a dialog without OK adds the OK bit, which creates the button.
            setButtonMask(getButtonMask() | BUTTON_OK);
        }

        _ok.setText(StringUtils.stripMnemonic(labelStr));
        _ok.setMnemonic(StringUtils.getMnemonicKeyCode(labelStr));

        // Keeps runDialog from replacing this text with the bundle string.
        _isOKDefaulted = false;
    }

    public String getOKButtonText()
    {
        return _ok != null ? _ok.getText() : null;
    }

    public int getOKButtonMnemonic()
    {
        return _ok != null ? _ok.getMnemonic() : -1;
    }

    public void setOKButtonMnemonic(int mnemonic)
    {
        if (_ok == null)
        {
            setButtonMask(getButtonMask() | BUTTON_OK);
        }

        // This does not clear _isOKDefaulted. Unless setOKButtonText was also called, runDialog
        // reloads the bundle mnemonic over this one.
        _ok.setMnemonic(mnemonic);
    }

    public void setCancelButtonText(String labelStr)
    {
        if (_cancel == null)
        {
            setButtonMask(getButtonMask() | BUTTON_CANCEL);
        }

        _cancel.setText(StringUtils.stripMnemonic(labelStr));
        _cancel.setMnemonic(StringUtils.getMnemonicKeyCode(labelStr));

        _isCancelDefaulted = false;
    }

    public String getCancelButtonText()
    {
        return _cancel != null ? _cancel.getText() : null;
    }

    public int getCancelButtonMnemonic()
    {
        return _cancel != null ? _cancel.getMnemonic() : -1;
    }

    public void setCancelButtonMnemonic(int mnemonic)
    {
        if (_cancel == null)
        {
            setButtonMask(getButtonMask() | BUTTON_CANCEL);
        }

        // As with OK, runDialog replaces this mnemonic unless custom Cancel text was set.
        _cancel.setMnemonic(mnemonic);
    }

    /**
     * <p>Add the specified action listener to receive action events on this
     * dialog</p>
     *
     * @param l the ActionListener to add
     */

    public void addActionListener(ActionListener l)
    {
        if (_actionListeners == null)
        {
            _actionListeners = new ListenerManager();
        }

        _actionListeners.addListener(l);
    }

    /**
     * <p>Remove the specified action listener</p>
     *
     * @param l the ActionListener to remove
     */

    public void removeActionListener(ActionListener l)
    {
        if (_actionListeners != null)
        {
            _actionListeners.removeListener(l);
        }
    }

    /**
     * <p>Registers a window listener for this dialog so that it can focus the
     * first focusable object when the dialog is opened</p>
     */

    public void addNotify()
    {
        super.addNotify();
        final Window w = WindowUtils.getWindow(this);
        
        // Each addNotify adds a one-shot listener that removes itself after the first
        // windowOpened.
        w.addWindowListener(new WindowAdapter()
        {
        public void windowOpened(WindowEvent evt)
        {
            // Focus preference: the explicit initial component, then the first focusable component
            // in the content, then the default button if enabled, then OK if enabled.
            if ( _initialFocus != null)
            {
                _initialFocus.requestFocus();
            }
            else
            {
              Component cmp = _getFirstFocusableComponent();

              if (cmp != null)
              {
                cmp.requestFocus();
              }
              else if (_defaultButton != null && _defaultButton.isEnabled())
              {
                _defaultButton.requestFocus();
              }
              else if (_ok != null && _ok.isEnabled())
              {
                // use ok if default button is disabled
                _ok.requestFocus();
              }
            }

            w.removeWindowListener(this);
        }
        });
    }

    /**
     * <p>Gets the initial component to be focused when the dialog is popped
     * up. If null, the first focussable component of the content pane will
     * be focussed.</p>
     */
    public Component getInitialFocus()
    {
        return _initialFocus;
    }

    /**
     * <p>Sets the initial component to be focused when the dialog is popped
     * up. If null, the first focussable component of the content pane will
     * be focussed.</p>
     */
    public void setInitialFocus(Component c)
    {
        _initialFocus = c;
    }

    /**
     * <p>Registers the listener to be notified of property changes</p>
     */

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // Support is created lazily on the first listener. Until then, property and closed
        // notifications are discarded.
        if (_propertyChangeSupport == null)
        {
            _propertyChangeSupport = new PropertyChangeSupport(this);
        }

        _propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * <p>Removes the listener so that it will no longer be notified of property
     * changes</p>
     */

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if (_propertyChangeSupport != null)
        {
            _propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

    /**
     * <p>Registers the listener to be notified when this window vetoably
     * changes</p>
     */

    public void addVetoableChangeListener(VetoableChangeListener listener)
    {
        // With no vetoable listener registered, fireVetoableChange does nothing and an OK close
        // always proceeds.
        if (_vetoableChangeSupport == null)
        {
            _vetoableChangeSupport = new VetoableChangeSupport(this);
        }

        _vetoableChangeSupport.addVetoableChangeListener(listener);
    }

    /**
     * <p>Removes the listener so that it is no longer notified when this
     * window vetoably changes</p>
     */

    public void removeVetoableChangeListener(VetoableChangeListener listener)
    {
        if (_vetoableChangeSupport != null)
        {
            _vetoableChangeSupport.removeVetoableChangeListener(listener);
        }
    }

    /**
     * <p>Returns whether the given PropertyChangeEvent is a
     * notification that this dialog is being closed.<p>
     */

    public static boolean isDialogClosingEvent(PropertyChangeEvent evt)
    {
        String   name = evt.getPropertyName();
        Object newValue = evt.getNewValue();
        Object oldValue = evt.getOldValue();

        // True only for the FALSE to TRUE transition of the closed property, which is what
        // dismissDialog fires.
        return PROPERTY_CLOSED.equals(name) &&
               Boolean.TRUE.equals(newValue) &&
               Boolean.FALSE.equals(oldValue);
    }

    /**
     * <p>Arranges this dialog's widgets and packs them into a 
     * size that matches its preferred size.</p>
     */

    public void pack()
    {
        // Only non-resizable dialogs on Linux take this path, where the dialog is resizable just
        // for the duration of pack.
        if (_IS_LINUX && ! isResizable())
        {
            _kdePackFix();
        }
        else
        {
            super.pack();
        }
    }

    /**
       setDialogBusy allows the developer
        to control the behavior of the cursor
        when the Dialog is in the on the state
        of processing.  The cursor becomes the
        Cursor.WAIT_CURSOR.

      @param in_busy true if the Dialog is busy,
            false if the Dialog is ready to accept input
    */
    public void setDialogBusy(boolean in_busy)
    {
      _isDialogBusy        = in_busy;

      if(_isDialogBusy)
      {
        // The cursor in effect when busy starts is the one setDialogBusy(false) restores.
        _originalCursor  = this.getCursor();
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
      else
        this.setCursor(_originalCursor);
    }

    /**
        retrieves whether the dialog is busy
     @return true if the dialog is busy
    */
    public boolean getDialogBusy()
    {
      return _isDialogBusy;
    }

    protected void processComponentEvent(ComponentEvent evt)
    {
        super.processComponentEvent(evt);

        if (evt.getID() != ComponentEvent.COMPONENT_RESIZED)
        {
            return;
        }

        // Do not allow the dialog to shrink below its initial size.
        int width  = getWidth();
        int newWidth = width;

        int height = getHeight();
        int newHeight = height;

        // -1 means no floor has been recorded yet. Example: shown at 400x300 and resized to
        // 350x320, the dialog is set back to 400x320. The resize event that setSize produces then
        // passes unchanged.
        if (_initialWidth != -1)
        {
            newWidth = Math.max(_initialWidth, newWidth);
        }

        if (_initialHeight != -1)
        {
            newHeight = Math.max(_initialHeight, newHeight);
        }

        if ((width != newWidth) || (height != newHeight))
        {
            setSize(newWidth, newHeight);
        }
    }


    /**
     * <p>Initialize the state and ui for the dialog.  This method is called
     * once during construction of a new dialog.</p>
     *
     * @see dialogInit
     */

    protected void dialogInit()
    {
        super.dialogInit();

        // Lets processComponentEvent receive resize events even when no ComponentListener is
        // registered. The window mask enabled at the end does the same for processWindowEvent.
        enableEvents          (AWTEvent.COMPONENT_EVENT_MASK);
        // -1 for both means getPreferredSize falls back to the computed layout size.
        setPreferredSize      (-1, -1);
        setResizable          (false);

        ResourceBundle rb = ResourceBundle.getBundle(_RESOURCE, LocaleUtils.getDefaultableLocale(this));

        _listener          = new UIListener();
        _contentContainer = new JPanel (new BorderLayout());
        _contentContainer.setBorder(_sInnerBorder);
        _pane         = new GrayPane(_contentContainer);
        _bar          = new DialogButtonBar();

        if ((_buttonMask & BUTTON_OK) > 0)
        {
            _addOk(rb, _bar);
        }

        if ((_buttonMask & BUTTON_CANCEL) > 0)
        {
            _addCancel(rb, _bar);
        }

        if ((_buttonMask & BUTTON_HELP) > 0)
        {
            _addHelp(rb, _bar);
        }
        if ((_buttonMask & BUTTON_APPLY) > 0)
        {
            _addApply(rb, _bar);
        }

        JComponent contentPane = (JComponent) getContentPane();

        // The gray pane sits in the center and the button bar south, with an 8-pixel vertical gap,
        // all inside the outer border of 6, 6, 8, 6 (top, left, bottom, right).
        contentPane.setLayout(new BorderLayout(0, 8));
        contentPane.setBorder(_sOuterBorder);
        contentPane.add      ("Center", _pane);
        contentPane.add      ("South",  _bar);
        
        // Support for dialog background
        Color dialogBackground = UIManager.getColor("EWTDialog.background");

        // The background key is optional. Without a UIManager value, the look and feel's default
        // is kept.
        if(dialogBackground != null)
        {
          setBackground(dialogBackground);
          getContentPane().setBackground(dialogBackground);
        }

        enableEvents          (AWTEvent.WINDOW_EVENT_MASK);
        _registerKeyboardActions();
    }

    /**
     * <p>Process events for this dialog.</p>
     *
     * @param evt the event
     */

    protected void processWindowEvent(WindowEvent evt)
    {
        super.processWindowEvent(evt);

        switch (evt.getID())
        {
            case WindowEvent.WINDOW_CLOSING:
                // Closing from the window frame counts as Cancel: _cancelled becomes true and no
                // veto is requested, so vetoable listeners cannot keep the dialog open this way.
                dismissDialog(true);
            default:
                break;
        }
    }

    /**
     * <p>Fires a vetoable change event to any VetoableChangeListeners</p>
     */

    protected void fireVetoableChange(String name, Object oldValue,
                                                   Object newValue)
                                       throws PropertyVetoException
    {
        if (_vetoableChangeSupport != null)
        {
            _vetoableChangeSupport.fireVetoableChange(name, oldValue, newValue);
        }
    }

    /**
     * This overrides Component's method, so AWT's own Object-valued property notifications for
     * this dialog also go only to listeners added through this class. While none are added, every
     * notification is dropped, including any fired during the JDialog constructor.
     */
    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
        if (_propertyChangeSupport != null)
        {
            _propertyChangeSupport.firePropertyChange(name, oldValue, newValue);
        }
    }

    /**
     * <p>Dismiss the dialog.  If the <code>pushed</code> value is true,
     * then the Cancel button was pushed to dismiss the dialog. If false,
     * then the OK button was pushed.</p>
     *
     * @param pushed boolean true if the Cancel button was pushed;
     * false if the OK button was pushed
     * @see runDialog
     */

    protected void dismissDialog(boolean pushed)
    {
        // When closing the dialog other than via Cancel, fire a vetoable
        // property change event that this dialog is closing
        if ( ! pushed)
        {
            // The old/new pair FALSE to TRUE is the same transition that isDialogClosingEvent
            // tests for.
            try
            {
                fireVetoableChange(PROPERTY_CLOSED, Boolean.FALSE, Boolean.TRUE);
            }
            catch (PropertyVetoException pve)
            {
                // a listener vetoed the close; keep the dialog open
                return;
            }
        }

        // Set before hiding. For a modal dialog, setVisible(false) lets the blocked runDialog call
        // return, and runDialog reads this flag as its result.
        _cancelled = pushed;

        // dismissDialog may run while the dialog is already hidden. The closed property is still
        // fired on every call.
        if (isVisible())
        {
            setVisible(false);
        }

        // fire the 'closed' property so objects can clean up
        firePropertyChange(PROPERTY_CLOSED, Boolean.FALSE, Boolean.TRUE);
    }

    /**
     * <p>Process the ActionEvents in DM4JDialog.</p>
     *
     * @param evt the ActionEvent
     */

    protected void processEvent(AWTEvent evt)
    {
        // ActionEvents go to the dialog's own listeners, not to super. UIListener calls this
        // directly with DM4JEvent instances.
        if (evt instanceof ActionEvent)
        {
            processActionEvent( (ActionEvent) evt);
        }
        else
        {
            super.processEvent(evt);
        }
    }

    /**
     * <p>Process the ActionEvents in DM4JDialog.</p>
     *
     * @param evt the ActionEvent
     */

    protected void processActionEvent(ActionEvent evt)
    {
        // Nothing is delivered until addActionListener has been called.
        if (_actionListeners == null)
        {
            return;
        }

        Enumeration listeners = _actionListeners.getListeners();

        if (listeners == null)
        {
            return;
        }

        final int id = evt.getID();

        switch (id)
        {
            // Only ACTION_PERFORMED is delivered, synchronously on the calling thread.
            case ActionEvent.ACTION_PERFORMED:

                while (listeners.hasMoreElements())
                {
                    ActionListener l = (ActionListener) listeners.nextElement();
                    l.actionPerformed (evt);
                }

                break;
        }
    }
    
    /**
     * <p>Fires a Help event on behalf of the dialog. This is called when the
     * Help Button on the dialog is pressed or when the F1 or Help key has
     * been pressed.</p>
     */

    void fireHelpEvent()
    {
        try
        {
            // Help is looked up for the content, or for the dialog itself when no content is set.
            Component c = getContent();

            if (c == null)
            {
                c = this;
            }

            HelpUtils.showHelp(c);
        }
        catch (HelpUnavailableException e)
        {
            // No help is available; ignore.
        }
    }


    private Component _getFirstFocusableComponent()
    {
        Component result = null;
        Container target = null;

        Component root = getContent();

        // The content itself wins if it can take focus. Otherwise its descendants are searched, or
        // the root pane's when the content is null or not a container.
        if (root != null       &&
            root.isEnabled()   &&
            root.isVisible()   &&
            root.isFocusable())
        {
            result = root;
        }
        else
        {
            if (root instanceof Container)
            {
                target = (Container) root;
            }
            else
            {
                target = getRootPane();
            }

            Component c = (target.getComponentCount() == 0 ?
                               null :
                               target.getComponent(0));

            if (c == null)
            {
                return null;
            }

            DefaultFocusManager focusManager = new DefaultFocusManager();
            HashSet nextComps = new HashSet();

            // getNextComponent wraps back to target at the end, so the walk can revisit
            // components. The visited set ends the search with no result instead of looping.
            while (true)
            {
                c = getNextComponent(c, target, true, focusManager);

                if (c == null)
                {
                    break;
                }
                else if ( ! nextComps.add(c))
                {
                  // already visited; stop to avoid looping forever
                  c = null;
                  break;
                }

                if (c.isVisible() && c.isFocusable() && c.isEnabled())
                {
                  result = c;
                  break;
                }
            }
        }

        return result;
    }


    private Component getNextComponent(Component c,
                                         Container   root,
                                         boolean       dive,
                                         DefaultFocusManager fm)
    {
        // Depth-first: enter a visible container first. The recursive climb passes dive false so
        // it does not re-enter the container it just left.
        if (dive && c.isVisible())
        {
            Container cont = (c instanceof Container ? (Container) c : null);

            if (cont != null && cont.getComponentCount() > 0)
            {
                return fm.getFirstComponent(cont);
            }
        }

        Container cont = c.getParent();
        Component result = fm.getComponentAfter(cont, c);

        if (result == null)
        {
            // Reaching the end of root returns root itself, and the next step dives into it again
            // from the top.
            if (cont == root)
            {
                result = root;
            }
            else
            {
                result = getNextComponent(cont, root, false, fm);
            }
        }

        return result;
    }


    private void _registerKeyboardActions()
    {
        JComponent comp = getRootPane(); 

        // Escape goes through the same listener as the Cancel button, so it dismisses the dialog
        // as cancelled even when the mask has no Cancel button. These bindings fire only while the
        // focused component is inside this root pane.
        comp.registerKeyboardAction(_listener,
                                    _KEY_CANCEL,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // F1 and the Help key both reach fireHelpEvent whether or not a Help button exists.
        comp.registerKeyboardAction(_listener,
                                    _KEY_HELP,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // also map the Help key
        comp.registerKeyboardAction(_listener,
                                    _KEY_HELP,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }


    private void _unregisterKeyboardActions()
    {
        JComponent comp = getRootPane(); 

        comp.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        comp.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        comp.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0));
    }


    private void _initStrings()
    {
        ResourceBundle rb = ResourceBundle.getBundle(_RESOURCE, LocaleUtils.getDefaultableLocale(this));

        if (_ok != null && _isOKDefaulted)
        {
            String str = rb.getString(_KEY_OK);

            _ok.setText(StringUtils.stripMnemonic(str));
            _ok.setMnemonic(StringUtils.getMnemonicKeyCode(str));
        }

        if (_apply != null )
        {
            // Apply and Help always take the bundle text, as neither has a custom-text setter.
            String str = rb.getString(_KEY_APPLY);      
          
            _apply.setText(StringUtils.stripMnemonic(str));           
            _apply.setMnemonic(StringUtils.getMnemonicKeyCode(str));
        }

        if (_cancel != null && _isCancelDefaulted)
        {
            String str = rb.getString(_KEY_CANCEL);

            _cancel.setText(StringUtils.stripMnemonic(str));
            _cancel.setMnemonic(StringUtils.getMnemonicKeyCode(str));
        }

        if (_help != null)
        {
            String str = rb.getString(_KEY_HELP);

            _help.setText(StringUtils.stripMnemonic(str));
            _help.setMnemonic(StringUtils.getMnemonicKeyCode(str));
        }
    }

    private void _addOk(ResourceBundle rb, DialogButtonBar bar)
    {
        if (_ok == null)
        {
            String okStr = rb.getString(_KEY_OK);

            _ok = new JButton(StringUtils.stripMnemonic(okStr));
            // OK is default-capable from creation. The other standard buttons become so only when
            // chosen as default or focused.
            _ok.setDefaultCapable(true);
            _ok.setMnemonic(StringUtils.getMnemonicKeyCode(okStr));
            _ok.setActionCommand (_KEY_OK);
            _ok.addActionListener(_listener);
            _ok.addFocusListener (_listener);
        }

        bar.add(_ok, DialogButtonBar.CONSTRAINT_YES);
    }

    private void _addApply(ResourceBundle rb, DialogButtonBar bar)
    {
        if (_apply == null)
        {
            String applyStr = rb.getString(_KEY_APPLY);
 
            _apply = new JButton(StringUtils.stripMnemonic(applyStr));
            _apply.setDefaultCapable(false);
            _apply.setMnemonic(StringUtils.getMnemonicKeyCode(applyStr));
            _apply.setActionCommand (_KEY_APPLY);
            _apply.addActionListener(_listener);
            _apply.addFocusListener (_listener);
        }

        bar.add(_apply, DialogButtonBar.CONSTRAINT_APPLY);
    }

    private void _addCancel(ResourceBundle rb, DialogButtonBar bar)
    {
        if (_cancel == null)
        {
            String cancelStr = rb.getString(_KEY_CANCEL);

            _cancel = new JButton(StringUtils.stripMnemonic(cancelStr));
            _cancel.setDefaultCapable(false);
            _cancel.setMnemonic(StringUtils.getMnemonicKeyCode(cancelStr));
            _cancel.setActionCommand (_KEY_CANCEL);
            _cancel.addActionListener(_listener);
            _cancel.addFocusListener (_listener);
        }

        bar.add(_cancel, DialogButtonBar.CONSTRAINT_CANCEL);
    }

    private void _addHelp(ResourceBundle rb, DialogButtonBar bar)
    {
        if (_help == null)
        {
            String helpStr = rb.getString(_KEY_HELP);

            _help = new JButton(StringUtils.stripMnemonic(helpStr));
            _help.setDefaultCapable(false);
            _help.setMnemonic(StringUtils.getMnemonicKeyCode(helpStr));
            _help.setActionCommand (_KEY_HELP);
            _help.addActionListener(_listener);
            _help.addFocusListener (_listener);
        }

        bar.add(_help, DialogButtonBar.CONSTRAINT_HELP);
    }

    private void _removeOk(DialogButtonBar bar)
    {
        // Removal only detaches the button from the bar. The JButton and its listeners stay, so it
        // can be added again.
        bar.remove(_ok);
    }

    private void _removeApply(DialogButtonBar bar)
    {
        bar.remove(_apply);
    }

    private void _removeCancel(DialogButtonBar bar)
    {
        bar.remove(_cancel);
    }

    private void _removeHelp(DialogButtonBar bar)
    {
        bar.remove(_help);
    }


    private void _kdePackFix()
    {
        // Temporarily make the dialog resizable while packing, then switch
        // back to not resizable.
        setResizable(true);

        super.pack();

        setResizable(false);
    }

    private class UIListener implements ActionListener,
                                        FocusListener
    {
        /**
         * Whichever standard button gains focus becomes the root pane default, so Enter activates
         * the focused button.
         */
        public void focusGained(FocusEvent evt)
        {
            JButton prev = getRootPane().getDefaultButton();
            // The cast holds because this listener is only added to the four standard buttons.
            JButton curr = (JButton) evt.getSource();

            if (prev != curr)
            {
                if (prev != null)
                {
                    prev.setDefaultCapable(false);
                }

                curr.setDefaultCapable(true);

                getRootPane().setDefaultButton(curr);
            }
        }

        public void focusLost(FocusEvent evt)
        {
            // On a permanent focus loss, the default chosen through setDefaultButton is put back.
            // Temporary losses, such as switching windows, leave the focused button as default.
            if ( ! evt.isTemporary())
            {
                JButton curr = (JButton) evt.getSource();

                if (curr != _defaultButton)
                {
                    curr.setDefaultCapable(false);

                    getRootPane().setDefaultButton(_defaultButton);

                    if (_defaultButton != null)
                    {
                        _defaultButton.setDefaultCapable(true);
                    }
                }
            }
        }

        public void actionPerformed(ActionEvent evt)
        {
            String cmd = evt.getActionCommand();
            // The commands compared here are the bundle keys set on the buttons and keystrokes,
            // not the ACTION_ constants. Listeners see the ACTION_ constants in the DM4JEvent.
            if (_KEY_OK.equals(cmd))
            {
                DM4JEvent dialogEvt =
                    new DM4JEvent(DM4JDialog.this,
                                    ActionEvent.ACTION_PERFORMED,
                                    ACTION_OK);

                // Fire the event
                // If a component listener doesn't cancel the event, then close
                // the dialog.
                processEvent(dialogEvt);

                // Listeners ran synchronously inside processEvent. If any marked the event
                // cancelled, the dialog stays open. Otherwise a vetoable listener can still stop
                // the close in dismissDialog.
                if ( ! dialogEvt.isCancelled())
                {
                    dismissDialog(false);
                }
            }
            else if (_KEY_APPLY.equals(cmd))
            {          
                // Apply only notifies listeners. It never hides the dialog and never changes
                // _cancelled.
                DM4JEvent dialogEvt =  new DM4JEvent(DM4JDialog.this,
                  ActionEvent.ACTION_PERFORMED,
                  ACTION_APPLY);

                /*
                 * Fire the event, notifying any listeners that the user has
                 * clicked on the button.
                 */
                processEvent(dialogEvt);
             }
            else if (_KEY_CANCEL.equals(cmd))
            {
                // Unlike OK, listeners are told about Cancel but cannot stop it. The dialog is
                // dismissed as cancelled afterwards, and no veto is asked for.
                DM4JEvent dialogEvt =
                    new DM4JEvent(DM4JDialog.this,
                                    ActionEvent.ACTION_PERFORMED,
                                    ACTION_CANCEL);

                // Fire the event, notifying any listeners that the user
                // hit cancel
                processEvent(dialogEvt);
                // Dismiss the dialog
                dismissDialog(true);
            }
            else if (_KEY_HELP.equals(cmd))
            {
                fireHelpEvent();
            }
        }
    }

	private void addListener()
	{
		addMouseListener(new DM4JDialogMouseListener());
	}
    
    public class DM4JDialogMouseListener extends MouseAdapter
    {
      
      public void mouseEntered(MouseEvent e)
      {
        // The wait cursor is applied again on each mouse entry while the dialog is busy.
        if(_isDialogBusy)
          DM4JDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
    }
}
