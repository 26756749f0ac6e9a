// Stand-in for the IDE host's oracle.ide.wizard.FSMBuilder: builds a wizard's FSM one state at a
// time; addStateTrans adds a transition to the state made last.
package oracle.ide.wizard;

import java.util.LinkedHashMap;
import java.util.Map;

public class FSMBuilder
{
  private final Map<String, FSM.State> _states = new LinkedHashMap<String, FSM.State>();
  private FSM.State _start;
  private FSM.State _last;

  public void newStartState(Step step, String defaultNext)
  {
    _start = _last = new FSM.State(null, step, defaultNext, false);
  }

  public void newState(String name, Step step, String defaultNext)
  {
    _last = new FSM.State(name, step, defaultNext, false);
    _states.put(name, _last);
  }

  public void newFinalState(String name, Step step)
  {
    _last = new FSM.State(name, step, null, true);
    _states.put(name, _last);
  }

  public void addStateTrans(Object transition, String target)
  {
    if (_last != null)
      _last.transitions.put(transition, target);
  }

  public FSM getFSM() throws FSMInvalidException
  {
    if (_start == null)
      throw new FSMInvalidException("no start state");
    boolean hasFinal = false;
    for (FSM.State s : _states.values())
      hasFinal |= s.isFinal;
    if (!hasFinal)
      throw new FSMInvalidException("no final state");
    for (FSM.State s : all())
    {
      if (s.defaultNext != null && !_states.containsKey(s.defaultNext))
        throw new FSMInvalidException("no state " + s.defaultNext);
      for (String t : s.transitions.values())
        if (!_states.containsKey(t))
          throw new FSMInvalidException("no state " + t);
    }
    return new FSM(_start, new LinkedHashMap<String, FSM.State>(_states));
  }

  private Iterable<FSM.State> all()
  {
    java.util.List<FSM.State> l = new java.util.ArrayList<FSM.State>(_states.values());
    l.add(0, _start);
    return l;
  }
}
