/*
 * Keeps a static registry of command listener classes grouped by a string key, and creates one
 * instance of each class per Connection the first time that connection fires an event. Key "0"
 * holds listeners that see every command; any other key is matched against the command's statement
 * class. Every fire method first calls getListeners, which adds instances for classes registered
 * since the last call, so a class added late is still picked up on that connection's next event.
 * Per-command handling stops at the first listener that reports it handled the command, while
 * begin, end and script events reach every instance.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import oracle.dbtools.raptor.scriptrunner.commands.AutoTrace;
import oracle.dbtools.raptor.scriptrunner.commands.CLIDefinePrompter;
import oracle.dbtools.raptor.scriptrunner.commands.ChangeLoggerLevel;
import oracle.dbtools.raptor.scriptrunner.commands.ClearScreen;
import oracle.dbtools.raptor.scriptrunner.commands.DebugLoadQueryFile;
import oracle.dbtools.raptor.scriptrunner.commands.DescribePrep;
import oracle.dbtools.raptor.scriptrunner.commands.Host;
import oracle.dbtools.raptor.scriptrunner.commands.Pause;
import oracle.dbtools.raptor.scriptrunner.commands.SetAutoPrint;
import oracle.dbtools.raptor.scriptrunner.commands.SetEcho;
import oracle.dbtools.raptor.scriptrunner.commands.SetEscape;
import oracle.dbtools.raptor.scriptrunner.commands.SetFeedBack;
import oracle.dbtools.raptor.scriptrunner.commands.SetGetPage;
import oracle.dbtools.raptor.scriptrunner.commands.SetOwa;
import oracle.dbtools.raptor.scriptrunner.commands.SetPause;
import oracle.dbtools.raptor.scriptrunner.commands.SetServerOutput;
import oracle.dbtools.raptor.scriptrunner.commands.SetSpool;
import oracle.dbtools.raptor.scriptrunner.commands.SetTerm;
import oracle.dbtools.raptor.scriptrunner.commands.SetTiming;
import oracle.dbtools.raptor.scriptrunner.commands.SetVerify;
import oracle.dbtools.raptor.scriptrunner.commands.SetXQuery;
import oracle.dbtools.raptor.scriptrunner.commands.ShowErrors;
import oracle.dbtools.raptor.scriptrunner.commands.ShowUser;
import oracle.dbtools.raptor.scriptrunner.commands.UpdateEditorPane;
import oracle.dbtools.raptor.scriptrunner.commands.XQuery;
import oracle.dbtools.raptor.utils.ExceptionHandler;

public class CommandRegistry {

	/**
	 * Registered classes per key. The same class can be added twice under one key, but
	 * getListeners still creates only one instance of it for that key, because the second pass
	 * finds the instance made by the first.
	 */
	private static Map<String, List<Class<? extends CommandListener>>> _listeners = new HashMap<String, List<Class<? extends CommandListener>>>();

	/**
	 * Live listener instances per connection, keyed the same way as _listeners, so each connection
	 * keeps its own listener state.
	 */
	private static Map<Connection, Map<String, List<CommandListener>>> _connectionListeners = new HashMap<Connection, Map<String, List<CommandListener>>>();


	static {
		addListener(ClearScreen.class);
		addListener(AutoTrace.class);
		addListener(SetPause.class);
		addListener(SetTiming.class);
		addListener(Host.class);
		addListener(SetEcho.class);
		addListener(SetTerm.class);
		addListener(SetFeedBack.class);
		addListener(UpdateEditorPane.class);
		addListener(Pause.class);
		addListener(SetXQuery.class);
		addListener(XQuery.class);
		addListener(ShowErrors.class);
		addListener(ShowUser.class);
		addListener(CLIDefinePrompter.class);
		addListener(SetOwa.class);
		addListener(SetGetPage.class);
		addListener(DebugLoadQueryFile.class);
		addListener(ChangeLoggerLevel.class);
		addListener(SetVerify.class);
        addListener(SetEscape.class);
        addListener(SetAutoPrint.class);
        addListener(SetSpool.class);
        addListener(SetServerOutput.class);
        addListener(DescribePrep.class);
	}
	
	public static void addListener(Class<? extends CommandListener> listenerClass) {
		addListener(listenerClass, "0");
	}

	public static void addListener(
		Class<? extends CommandListener> listenerClass, String key) {
		// The list for a key is created on first use, so callers need not register keys in
		// advance.
		if (_listeners.get(key) == null) {
			_listeners.put(key,
				new ArrayList<Class<? extends CommandListener>>());
		}
		_listeners.get(key).add(listenerClass);
	}
	
	/**
	 * Synchronized on the class, so two threads firing for the same connection cannot both see a
	 * class as missing and create two instances of it.
	 */
	private static synchronized Map<String, List<CommandListener>> getListeners(Connection connection) {
		if (_connectionListeners.get(connection) == null) {
			_connectionListeners.put(connection, new HashMap<String, List<CommandListener>>());
		}
		Map<String, List<CommandListener>> listeners = _connectionListeners.get(connection);
		CommandListener cl = null;
		boolean create;
		for (String key : _listeners.keySet()) {
			for (Class<? extends CommandListener> listenerClass : _listeners.get(key)) {
				create = true;
				if (listeners.get(key) != null) {
					for (CommandListener commandListener : listeners.get(key)) {
						// An existing instance counts only if its class is exactly the registered
						// class; a subclass instance does not stop a new instance from being
						// created.
						if (commandListener.getClass().equals(listenerClass)) {
							create = false;
						}
					}
				} else {
					listeners.put(key, new ArrayList<CommandListener>());
				}
				if (create) {
					try {
						// Needs an accessible no-argument constructor. If creation fails, the
						// error goes to ExceptionHandler and no instance is stored, so the next
						// call tries again.
						cl = listenerClass.newInstance();
						listeners.get(key).add(cl);
					} catch (Exception e) {
						ExceptionHandler.handleException(e);
					}
				}
			}
		}
		return listeners;
	}

	public static boolean fireListeners(Connection connection, ScriptRunnerContext scriptRunnerContext, SQLCommand cmd) {
		boolean handled = false;
		
		Map<String, List<CommandListener>> listeners = getListeners(connection );
		
		// Catch-all listeners run before statement-class listeners. If any of them returns true,
		// no later listener, including every listener for cmd.getStmtClass(), sees the command.
		if (listeners.get("0") != null) {
			for (CommandListener commandListener : listeners.get("0")) {
				// Once handled is true, the remaining listeners are skipped, not just the rest of
				// this list.
				if (!handled)
					handled = commandListener.handleEvent(connection, scriptRunnerContext, cmd);
			}
		}
		
		if (listeners.get(cmd.getStmtClass()) != null) {
			for (CommandListener commandListener : listeners.get(cmd.getStmtClass())) {
				if (!handled)
					handled = commandListener.handleEvent(connection, scriptRunnerContext, cmd);
			}
		}
		return handled;
	}

	/**
	 * Unlike fireListeners, every matching listener gets beginEvent; return values play no part.
	 */
	public static void fireBeginListeners(Connection connection, ScriptRunnerContext scriptRunnerContext, SQLCommand cmd) {

		Map<String, List<CommandListener>> listeners = getListeners(connection);
		
		if (listeners.get("0") != null) {
			for (CommandListener commandListener : listeners.get("0")) {
				commandListener.beginEvent(connection, scriptRunnerContext, cmd);
			}
		}
		
		if (listeners.get(cmd.getStmtClass()) != null) {
			for (CommandListener commandListener : listeners.get(cmd.getStmtClass())) {
				commandListener.beginEvent(connection, scriptRunnerContext,  cmd);
			}
		}
	}
	/**
	 * Same order as fireBeginListeners: key "0" first, then the command's statement class.
	 */
	public static void fireEndListeners(Connection connection, ScriptRunnerContext scriptRunnerContext, SQLCommand cmd) {
		Map<String, List<CommandListener>> listeners = getListeners(connection);
		
		if (listeners.get("0") != null) {
			for (CommandListener commandListener : listeners.get("0")) {
				commandListener.endEvent(connection, scriptRunnerContext ,cmd);
			}
		}
		if (listeners.get(cmd.getStmtClass()) != null) {
			for (CommandListener commandListener : listeners.get(cmd.getStmtClass())) {
				commandListener.endEvent(connection, scriptRunnerContext, cmd);
			}
		}

	}

	/**
	 * Goes through every key, so listeners registered for a specific statement class also receive
	 * beginScript. Across keys the order follows HashMap iteration, not registration order.
	 */
	public static void fireBeginScriptListeners(Connection connection, ScriptRunnerContext scriptRunnerContext, SQLCommand[] cmds) {
		Map<String,List<CommandListener>> map = getListeners(connection);
		Set<Entry<String, List<CommandListener>>> set = map.entrySet();
		Iterator<Entry<String, List<CommandListener>>> iter = set.iterator() ;
		while (iter.hasNext()) {
			Entry<String, List<CommandListener>> pair = iter.next();
			for (CommandListener commandListener : pair.getValue()) {
				commandListener.beginScript(connection,scriptRunnerContext, cmds);				
			}
		}
	}

	/**
	 * Like fireBeginScriptListeners, this reaches every listener on the connection whatever key it
	 * is under.
	 */
	public static void fireEndScriptListeners(Connection connection, ScriptRunnerContext scriptRunnerContext, SQLCommand[] cmds) {
		Map<String,List<CommandListener>> map = getListeners(connection);
		Set<Entry<String, List<CommandListener>>> set = map.entrySet();
		Iterator<Entry<String, List<CommandListener>>> iter = set.iterator() ;
		while (iter.hasNext()) {
			Entry<String, List<CommandListener>> pair = iter.next();
			for (CommandListener commandListener : pair.getValue()) {
				commandListener.endScript(connection,scriptRunnerContext, cmds);				
			}
		}
	}
}
