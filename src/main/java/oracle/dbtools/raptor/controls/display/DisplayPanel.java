/*
 * Swing panel that shows one report display built from a DisplayModel. buildUI asks
 * DisplayRegistry for an IDisplay matching the model's style and gives it the connection, query
 * and actions. The display then goes in the center, or, when the model has children, above a
 * tabbed pane holding one nested DisplayPanel per child model. Selection changes, mouse presses
 * and clicks on the main display push its bind values into the child displays and refresh those
 * that are showing. refresh resolves binds, may prompt for them, and runs the child and main
 * refreshes through a DelayedProgressRunnable, while a toolbar combo box can drive repeated
 * refreshes from a java.util.Timer that close cancels before each rebuild.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.jle.tool.SelectionEvent;
import oracle.bali.jle.tool.SelectionListener;
import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.controls.BindInfo;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.controls.progress.DelayedProgressRunnable;
import oracle.dbtools.raptor.controls.progress.IDelayedProgressRunnable;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Ide;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.IdeUtil;
import oracle.jdevimpl.runner.run.RunArb;

@SuppressWarnings("serial")
public class DisplayPanel extends JPanel {      
    private static final long serialVersionUID = 1L;
    /*
     * Logger
     */
    private Logger logger = Logger.getLogger(DisplayPanel.class.getName());
    
    /**
     * Placed at PAGE_START by every constructor, but filled with actions only by buildToolbar,
     * which only the parent-taking constructor calls.
     */
    private Toolbar                         _toolbar    = new Toolbar();
    /**
     * Enclosing panel of a nested child panel, null for a top-level one; whether it is null
     * decides bind prompting and where bind maps come from.
     */
    private DisplayPanel                    _parent     = null;
    private DisplayModel                    _model;
    private JSplitPane                      _sp;
    private CustomTabbedPane                _tabbed;
    /**
     * Created by buildUI from the registry; null until buildUI gets that far.
     */
    private IDisplay                        _main = null;
    
    /**
     * Main displays of the child panels in model order; close empties it before a rebuild.
     */
    private ArrayList <IDisplay>            _children = new ArrayList<IDisplay>();
    /**
     * The child panels themselves, filled in the same loop and order as _children.
     */
    private ArrayList <DisplayPanel>        _childPanels  = new ArrayList<DisplayPanel>();
    /**
     * Holds the last dialog shown by displayNoQuery or promptForBind; their listeners dispose
     * whatever this refers to when they fire.
     */
    JEWTDialog                              dlg;
    
    /**
     * Cleared while a bind dialog is pending and set again when its action fires; refresh and
     * buildUI render only while it is true.
     */
    boolean                                 renderDisplay = true;
    /**
     * Set during buildUI so tab selection changes caused by adding tabs do not refresh child
     * panels.
     */
    boolean                                 _building = false;
    /**
     * Refresh interval in seconds as strings; "0" means no timer.
     */
    private JComboBox                       _timerInterval;
    private Timer                           _timer;
    private TimerTask                       _tt;
    /**
     * Self reference set by every constructor and used inside the timer callbacks.
     */
    private DisplayPanel                    _panel;
    /**
     * Set when a running timer is replaced and cleared by each timer tick before it refreshes;
     * refresh prompts a top-level panel without binds only while it is true.
     */
    private boolean        				     prompt;
    
    /**
     * Registered on the main display in buildUI; on a selection change it reads the main display's
     * binds with no point, gives them and the connection to each child, marks it dirty and
     * refreshes those currently showing.
     */
    private class SelectChanged implements ISelectionChangeListener {
        @Override
        public void parentSelectionChanged() {
            setChildBinds(_main.getBinds(null));
            for (IDisplay child: _children) {
                child.setConn(getConnection());
                child.setBindMap(_main.getBinds(null));
                child.setDirty(true);
                if (child.getUI().isShowing()) {
                    child.refresh(true);
                }
            }
        }
    }
    
    
    /**
     * Only itemSelected acts: it marks every child dirty with the current connection and refreshes
     * the showing ones, leaving their bind maps unchanged; the other callbacks do nothing.
     */
    SelectionListener       selectListener = new SelectionListener() {
        @Override
        public void itemDeleted(SelectionEvent selectionEvent) {
        }
        @Override
        public void itemDeleting(SelectionEvent selectionEvent) {
        }
        @Override
        public void itemDeselected(SelectionEvent selectionEvent) {
        }
        @Override
        public void itemDeselecting(SelectionEvent selectionEvent) {
        }
        @Override
        public void itemSelected(SelectionEvent selectionEvent) {
            if (_children != null) {
                logger.finer("MouseClicked with " + _children.size() + " children");
                for (IDisplay child: _children) {
                    child.setConn(getConnection());
                    child.setDirty(true);
                    if (child.getUI().isShowing()) {
                        child.refresh(true);
                    }
                }
            }
        }
        @Override
        public void itemSelecting(SelectionEvent selectionEvent) {
        }
    };
    /**
     * Shared listener that buildUI adds to the main display's UI. A press passes the press point
     * to getBinds, so children get the binds for what lies under the mouse, then refreshes the
     * showing ones; a click only re-sends those binds.
     */
    MouseListener           mouseListener = new MouseAdapter() {
        public void mousePressed(MouseEvent me) {
            if (_children != null) {
                logger.finer("MouseClicked with " + _children.size() + " children");
                for (IDisplay child: _children) {
                    child.setConn(getConnection());
                    child.setBindMap(_main.getBinds(me.getPoint()));
                    child.setDirty(true);
                    if (child.getUI().isShowing()) {
                        child.refresh(true);
                    }
                }
            }
        }
        public void mouseClicked(MouseEvent me) {
            if (_children != null) {
                logger.finer("MouseClicked with " + _children.size() + " children");
                setChildBinds(_main.getBinds(me.getPoint()));
            }
        }
    };
    /**
     * Bind values from the constructor or setMainPanelBinds; when set they take precedence over
     * the query's own values for the main display and are given to children in refresh.
     */
    private HashMap<String,Object>  _binds;
    /**
     * Set by promptForBindsOnNextRun; the next refresh shows the bind dialog once and clears it.
     */
    private boolean                 _forceBindPrompt = false;
    /**
     * Handed to the main display in buildUI; getConnection uses the model's own connection name
     * instead.
     */
    private String                  _connName;
    
    
    /**
     * Delegates with no binds and deferred loading, so no bind prompt appears and nothing runs
     * until a refresh.
     */
    public DisplayPanel(DisplayModel model) {
        this(model, (HashMap<String, Object>)null, true);  // default is to render manually
        _panel = this;
    }
    
    /**
     * With delayLoading false, buildUI prompts for binds if the query has any and refreshes the
     * main display at once.
     */
    public DisplayPanel(DisplayModel model, boolean delayLoading) {
        this(model, (HashMap<String, Object>)null, delayLoading);  // override render logic if user so choses
        _panel = this;
    }
    
    
    /**
     * A null model yields an empty DisplayModel and no display; otherwise any previous UI is
     * closed, the UI built and the given binds passed to the children. No toolbar actions are
     * added here.
     */
    public DisplayPanel(DisplayModel model, HashMap<String, Object> binds, boolean delayLoading) {
        super();
        setLayout(new BorderLayout());
        add(_toolbar,BorderLayout.PAGE_START);
        
        _binds = binds;
        if (model == null) {
            _model = new DisplayModel();                    
        }
        else {
            _model = model;
            close();
            buildUI(delayLoading);
            setChildBinds(binds);
        }
        // Applies _binds after buildUI even when null, so the main display ends with exactly the
        // caller's map.
        if (_main != null)
            _main.setBindMap(_binds);
        
        _panel = this;
    }
    
    /**
     * Used by buildUI for each child model; it always defers loading, so the child loads only when
     * refreshed.
     */
    public DisplayPanel(DisplayModel model, DisplayPanel parent) {
        super();
        _parent = parent;
        setLayout(new BorderLayout());
        add(_toolbar,BorderLayout.PAGE_START);
        
        buildToolbar();
        
        if (model == null) {
            _model = new DisplayModel();
        }
        else {
            _model = model;
            close();
            buildUI(true);
        }
        _panel = this;
    }
    
    /**
     * binds may be null and is passed on as is.
     */
    public void setChildBinds(HashMap<String,Object> binds) {
        for (IDisplay child: _children) {
            child.setConn(getConnection());
            child.setBindMap(binds);
        }
    }
    
    /**
     * Adds a Run Report action that calls refresh(false, true) and the refresh-interval combo box.
     */
    public void buildToolbar() {
        AbstractAction refreshAction = new AbstractAction ( "Run Report", RunArb.getIcon( 17 ) ) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed ( ActionEvent actionEvent ) {
                refresh(false, true);
            }
        };
        refreshAction.putValue("ShortDescription", "Run Report");
        _toolbar.add(refreshAction);
        
        _toolbar.addSeparator();
        AbstractAction editSQLAction = new AbstractAction ( "Run Report in SQLWorksheet", CommonArb.getIcon( CommonArb.SQLWORKSHEET_ICON ) ) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed ( ActionEvent actionEvent ) {
                openSQLEditor();
            }

        };
        editSQLAction.putValue("ShortDescription", "Run Report in SQLWorksheet");
        _toolbar.addSeparator();
        JLabel l = new JLabel("Refresh:");
        
        _timerInterval = new JComboBox();
        DefaultComboBoxModel timerIntervalModel =  (DefaultComboBoxModel)_timerInterval.getModel();
        timerIntervalModel.addElement("0");
        timerIntervalModel.addElement("5");
        timerIntervalModel.addElement("10");
        timerIntervalModel.addElement("15");
        timerIntervalModel.addElement("20");
        timerIntervalModel.addElement("25");
        timerIntervalModel.addElement("30");
        timerIntervalModel.addElement("60");
        timerIntervalModel.addElement("120");
        // Keep the combo box from stretching in the toolbar
        _timerInterval.setMaximumSize(_timerInterval.getMinimumSize());
        _timerInterval.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // ItemEvent fires for deselection and selection alike; acting only on SELECTED
                // cancels and reschedules once per change.
                if(e.getStateChange() == ItemEvent.SELECTED){
                    // The old timer is replaced, and prompt is set so the next non-timer refresh
                    // of a top-level panel without binds asks for binds.
                    if (_timer != null) {
                        _timer.cancel();
                        _timer = null;
                        _panel.prompt = true;
                    }
                    // With "0" the old timer is gone and no new one is created, turning auto
                    // refresh off.
                    if (!_timerInterval.getSelectedItem().equals("0")) {
                        _timer = new Timer();
                        _tt = new TimerTask (){
                            @Override
                            public void run() {
                            	// Cleared before each tick's refresh so timer runs never open the
                            	// bind dialog.
                            	_panel.prompt = false;
                                _panel.refresh(false, true);
                            }
                        };
                        // Runs at once, then every interval; for example "15" gives a period of 15
                        // * 1000 = 15000 ms. java.util.Timer runs the task on its own background
                        // thread, not the Swing event thread.
                        _timer.scheduleAtFixedRate(_tt, 0, Long.parseLong((String)_timerInterval.getSelectedItem()) * 1000);
                    }						
                }
			}      		
        });
        _toolbar.add(l);
        _toolbar.add(_timerInterval);
        _toolbar.addSeparator();
    }
    
    public void openSQLEditor() {
    }
    
    public IDisplay getMainUI() {
        return _main;
    }
    
    public Toolbar getToolbar() {
        return _toolbar;
    }
    
    /**
     * Wires mouse-enter, focus, ancestor, container, property and component events to refresh().
     */
    private void addListeners() {
        
        /*
         * Any change to the panel triggers a full refresh.
         */
        this.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                refresh();
            }
        });
        
        this.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent fe) {
                refresh();
            }
        });
        
        
        this.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent event) {
                refresh();
            }

            public void ancestorRemoved(AncestorEvent event) {
                refresh();
            }

            public void ancestorMoved(AncestorEvent event) {
                refresh();
            }
        });
        
        this.addContainerListener(new ContainerListener() {
            public void componentAdded(ContainerEvent event) {
                refresh();
            }

            public void componentRemoved(ContainerEvent event) {
                refresh();
            }
            
        });
        
        this.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent event) {
                refresh();
            }
            
        });
        
        this.addComponentListener(new ComponentListener() {

            public void componentHidden(ComponentEvent event) {
                refresh();
            }

            public void componentMoved(ComponentEvent event) {
                refresh();
            }

            public void componentResized(ComponentEvent event) {
                refresh();
            }

            public void componentShown(ComponentEvent event) {
                refresh();
            }
            
        });
    }
    
    /**
     * Returns the model's cached connection or looks one up by the model's connection name through
     * Connections and caches it in the model. Returns null when neither exists or the lookup
     * throws, logging the exception at SEVERE with its first stack frame as message.
     */
    public java.sql.Connection getConnection() {
        java.sql.Connection conn = _model.getConnection();
        if (conn == null) {
            String connName = _model.getConnName();
            if (connName != null) {
                try {
                    conn = Connections.getInstance().getConnection(connName) ;
                    _model.setConnection(conn);
                }
                catch (Exception e) {
                    Logger.getLogger(getClass().getName()).log( Level.SEVERE ,
                                                      e.getStackTrace()[0].toString(), e);
                }
                
            }
        }
        return conn;
    }
    
    public DisplayModel getModel() {
        return _model;
    }
    
    /**
     * The same model with an existing main display only refreshes; any other model closes the
     * current UI and rebuilds without deferral, which may prompt for binds and render at once.
     */
    public void setModel(DisplayModel model) {
        if (_main != null && _model == model) {
            refresh();
        }
        else {
            _model = model;
            close();
            buildUI();
        }
    }
    
    /**
     * Only stores the map; it takes effect on the next refresh or buildUI.
     */
    public void setMainPanelBinds(HashMap<String, Object> binds) {
        _binds = binds;
    } 
    
    /**
     * Requires _main to exist. The main display's scrollable UI sits above the tabs, each taking
     * half the height at first and half of any resize.
     */
    private void initTabbedPane() {
        _tabbed = new CustomTabbedPane();
        _sp = new JSplitPane();
        _sp.setOneTouchExpandable(true);
        _sp.setContinuousLayout(true);
        _sp.setOrientation(JSplitPane.VERTICAL_SPLIT);
        _sp.setTopComponent(_main.getScrollableUI());
        _sp.setBottomComponent(_tabbed);
        _sp.setResizeWeight(.5);
        _sp.setDividerLocation(.5);
        add(_sp,BorderLayout.CENTER);
        
        _tabbed.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                logger.finer("DisplayPanel.stateChanged() has fired...");
                // The cast relies on buildUI adding only DisplayPanel instances as tabs;
                // refreshing the newly active panel here loads each child when its tab is
                // selected.
                if ( ((CustomTabbedPane) e.getSource()).getActivePanel().isShowing() && !_building) {
                    ((DisplayPanel) ((CustomTabbedPane) e.getSource()).getActivePanel()).refresh();
                }
            }
        });
    }
    
    /**
     * Builds without deferral.
     */
    public void buildUI() {
    	buildUI(false);
    }
    
    /**
     *
     * buildUI() instantiates a new component of type IDisplay based on configuration.
     * 
     *
     */
    public void buildUI(boolean deferLoading) {
        logger.finer("DisplayPanel.buildUI()");
        _building = true;
        try {
            if (_model == null) {
                return;
            }
            
            // Styles with no registry entry fall back to the Table display.
            _main = DisplayRegistry.getInstanceFor(_model.getStyle());
            _main.setId(_model.getID());
            _main.setConn(getConnection());
            _main.setQuery(_model.getQuery(getConnection()));
            _main.setExtVales(_model.getExtValues());
            // A fresh SelectChanged is added to each newly created main display.
            _main.addSelectionChangeListener(new SelectChanged());
            _main.setType(_model.getType());
            _main.addActions(_model.getActions());
            
            if (_model.hasChildren() ) {
                initTabbedPane();
                DisplayPanel child_panel = null;
                for (DisplayModel m : _model.getChildren()) {
                    // Each child panel builds its own main display with deferred loading; that
                    // display also receives selection changes when it implements
                    // ISelectionChangeListener.
                    child_panel = new DisplayPanel(m, this);
                    _children.add(child_panel.getMainUI());
                    _childPanels.add(child_panel);
                    
                    if (child_panel.getMainUI() instanceof ISelectionChangeListener) {
                        _main.addSelectionChangeListener((ISelectionChangeListener)child_panel.getMainUI());
                    }
                    _tabbed.addTab(m.getIcon(), m.getName(), child_panel);
                }
            }
            else {
                add(_main.getScrollableUI(),BorderLayout.CENTER);
            }
            
            // add the shared mouse listener only once
            int addListener = 1;
            // Compares by identity with the shared field, so a UI that already carries the
            // listener does not get it twice.
            MouseListener[] ease = _main.getUI().getMouseListeners();
            for (MouseListener m:ease) {
                if (m == mouseListener) {
                    addListener = 0;
                }
            }
            if (addListener == 1) {
                _main.getUI().addMouseListener(mouseListener);
            }
            
        }
        catch (Exception e) {
            Logger.getLogger(getClass().getName()).log( Level.WARNING ,
                                              e.getStackTrace()[0].toString(), e);
        }
        // Bind source order: the model's queries bind map first; else a top-level panel with no
        // binds and no deferral prompts; else any supplied _binds. For example a child panel with
        // no map and no binds gets none here and is filled from its parent in refresh.
        if (_model.getQuery(getConnection()) == null) {
            displayNoQuery();
        }
        else {
            if (_model.getQueriesBindMap() != null) {
                _main.setBindMap(_model.getQueriesBindMap());
            }
            else {
                if ((_parent == null && _binds == null) && !deferLoading) {
                    promptForBind(_model.getQuery(getConnection()));
                }
                else {
                    if (_binds != null) {
                        _main.setBindMap(_binds);
                    }
                }
            }
            _main.setConnName(_connName);
            // Renders now only when loading is not deferred and no bind dialog left renderDisplay
            // false.
            if (!deferLoading && renderDisplay) {
                _main.refresh();
            }
            _building = false;
        }
    }
    
    public String getConnectionName() {
        return _connName;
    }
    
    public void setConnectionName(String connName) {
        _connName = connName;
    }
    
    @SuppressWarnings("unused")
	private Component createSplitPane(Component top, Component bottom) {
        _sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        JScrollPane jUp = new JScrollPane(top);
        if (top instanceof JTable) {
            jUp.setRowHeaderView(((JTable)top).getTableHeader());
        }
        _sp.setTopComponent(jUp);
        _sp.setDividerLocation(200);
        JScrollPane jDwn = new JScrollPane(bottom);
        if (bottom instanceof JTable) {
            jDwn.setRowHeaderView(((JTable)bottom).getTableHeader());
        }
        _sp.setBottomComponent(bottom);
        return _sp;
    }
    
    /**
     * Refresh() refreshes contained children then tells main display component to refresh.
     */
    public void refresh() {
        refresh(false);
    }
    
    /**
     * Always passes detail true; the toolbar and timer call refresh(false, true) directly instead.
     */
    public void refresh(boolean force) {
        logger.finer("DisplayPanel.Refresh()");
        refresh(true, force);
    }
    
    /**
     * Clears data in the main and every child display without touching layout or the timer.
     */
    public void clear() {
        if (_main != null) {
            _main.clear();
        }
        for (IDisplay child:_children) {
            child.clear();
        }
    }
    
    /**
     * Runs before each rebuild. Setting the combo to "0" after nulling _timer fires its item
     * listener, which then neither sets prompt nor schedules a timer.
     */
    public void close() {
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
            _timerInterval.setSelectedItem("0");
        }
        if (_main != null) {
            _main.close();
        }
        for (IDisplay child:_children) {
            child.close();
        }
        // The removals below detach the split pane and main UI from their parents so the next
        // buildUI can add new ones.
        _children.clear();
        if (_sp != null && _sp.getParent() != null) {
            _sp.getParent().remove(_sp);
        }
        if (_main != null && _main.getScrollableUI() != null &&
            _main.getScrollableUI().getParent() != null) {
            _main.getScrollableUI().getParent().remove(_main.getScrollableUI());
        }
        if (_main != null && _main.getUI().getParent() != null) {
            _main.getUI().getParent().remove(_main.getUI());
        }
    }
    
    /**
     * Shows a translated message dialog of 500 by 150 pixels centered on the IDE main window; its
     * action listener disposes it.
     */
    public void displayNoQuery() {
        dlg = OnePageWizardDialogFactory.createJEWTDialog(new JLabel( Translate.translate("No query found for version of the selected database.") ), null , Translate.translate("No Valid Query"), 1);
        dlg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                dlg.dispose();
            }
        });
        dlg.setSize(500, 150);
        dlg.setPreferredSize(500, 150);
        IdeUtil.centerWindow(Ide.getMainWindow() , dlg);
        dlg.setVisible(true);
    }
    
    /**
     * With no binds in the query rendering is allowed at once; otherwise renderDisplay stays false
     * until the dialog's action listener fires. BindInfo is the dialog body and is registered for
     * the bind help topic.
     */
    public void promptForBind(oracle.dbtools.raptor.query.Query q) {
        if (q.getBinds().size() > 0) {
            renderDisplay = false;
            BindInfo b = new BindInfo(q);
            HelpSystem.getHelpSystem().registerTopic(b, "f1_bindnulldefault_html");
            dlg = OnePageWizardDialogFactory.createJEWTDialog(b, null, Translate.translate("Enter Bind Values"), 14);
            dlg.setDefaultButton(8);
            dlg.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    renderDisplay = true;
                    dlg.dispose();
                }
            });
            dlg.pack();
            IdeUtil.centerWindow(Ide.getMainWindow() , dlg);
            dlg.setVisible(true);
        }
        else {
            renderDisplay = true;
        }
    }
    
    public void promptForBindsOnNextRun(boolean promptForBinds) {
        this._forceBindPrompt = promptForBinds;
    }
    
    boolean _force, _detail;
    /**
     * The deferred work reads the fields _force and _detail set here, not the parameters. A
     * missing query is reported; otherwise binds may be prompted for and the children and main
     * display refreshed.
     */
    public void refresh(final boolean detail, final boolean force) {
        _force = force;
        _detail = detail;
        logger.finer("DisplayPanel.Refresh("+detail+"}");
        Query q = getModel().getQuery(getConnection());
        // A missing query is reported when binds are supplied or the panel is top level. A child
        // panel with no binds and no query continues below.
        if (q  == null && (_binds != null || _parent == null)) {
            displayNoQuery();
        }
        else {
            // A top-level panel without binds prompts only while prompt is set by the combo;
            // _forceBindPrompt prompts once for any panel.
            if ((_parent == null && _binds == null) && prompt) {
                promptForBind(q);
                _forceBindPrompt = false;
            }
            if (_forceBindPrompt) {
                promptForBind(q);
                _forceBindPrompt = false;
            }
            
            // A bind dialog closed without its action leaves renderDisplay false, so nothing is
            // refreshed.
            if (renderDisplay) {
                IDelayedProgressRunnable work = new IDelayedProgressRunnable() {
                    public void preWork() {}
                    public Object doWork() {
                        if (_children != null) {
                            for (IDisplay child: _children) {
                                boolean doit = true;
                                Component i = child.getUI();
                                // only refresh children that are showing
                                while (i != null && doit == true && i.getParent() != null) {
                                    doit = i.isShowing();
                                    i = i.getParent();
                                }
                                if (doit) {
                                    // A child runs only if every bind its query names is a key in
                                    // _binds; with _binds null the check passes. Example: child
                                    // binds ID and NAME with _binds holding only ID gives all
                                    // false, so the child gets the map but is not refreshed.
                                    boolean all = true;
                                    for (Object bvar:child.getQuery().getBinds()) {
                                        Bind bind = (Bind)bvar;
                                        if (_binds != null) {
                                            if (!_binds.containsKey(bind.getName())) {
                                                
                                                all = false;
                                                
                                            }
                                        }
                                    }
                                    if (_binds != null) {
                                        child.setBindMap(_binds);
                                    }
                                    else {
                                        if (_parent != null) {
                                            // Without own binds, children of a nested panel take
                                            // the map from the parent panel's main display.
                                            child.setBindMap(_parent.getMainUI().getBindMap());
                                        }
                                    }
                                    if (all) {
                                        child.refresh(_detail);
                                        // Repaints the child at once with its current Graphics
                                        // after the refresh.
                                        child.getUI().paintAll(child.getUI().getGraphics());
                                    }
                                }
                            }
                        }
                        
                        _main.setConn(getConnection());
                        _main.setQuery(_model.getQuery(getConnection()));
                        // Same order for the main display: supplied binds, else the query's own
                        // bind values for a top-level panel, else the parent main display's map.
                        if (_binds != null) {
                            _main.setBindMap(_binds);
                        }
                        else {
                            if (_parent == null) {
                                _main.setBindMap(_model.getQuery(getConnection()).getBindValues());
                            }
                            else {
                                _main.setBindMap(_parent.getMainUI().getBindMap());
                            }
                        }
                        _main.refresh(_force);
                        return null;                    
                    }
                    public void cancel() {
                    }
                    public void finish(Object arg) {
                    }
                };
                (new DelayedProgressRunnable("Loading Results", "", 500, work, null )).start();
            }
        }
    }    
    
    public DisplayPanel getParentPanel() {
        return _parent;
    }
    
    /**
     * Only sets the field; prompting and bind sourcing in buildUI and refresh depend on whether it
     * is null.
     */
    public void setParentPanel(DisplayPanel parent) {
        this._parent = parent;
    }
    
    /**
     * @return the first component which has the focus
     * in this panel's component hierarchy. 
     */
    public Component getFocusedComponent() {
        return getFocusedComponent(this);
    }
    
    /**
     * Depth-first search in component order: returns c if it has focus, else the first focused
     * descendant, or null when none has focus; the loop condition stops at the first hit.
     */
    public Component getFocusedComponent(final Component c)
    {
        Component result = null;
        if ( c.hasFocus() )
        {
            result = c;
        }
        else if ( c instanceof Container )
        {
            final Container co = (Container) c;
            for( int i = 0;
            result==null && i < co.getComponentCount();
            i++ ) {
                result = getFocusedComponent(co.getComponent( i ));
            }
        }
        return result;
    }
    
}
