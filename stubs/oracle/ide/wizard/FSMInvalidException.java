// Stand-in for the IDE host's oracle.ide.wizard.FSMInvalidException: the wizard's state machine is
// not complete (no start state, a transition to a state not defined, no final state).
package oracle.ide.wizard;

public class FSMInvalidException extends Exception
{
  public FSMInvalidException(String message)
  {
    super(message);
  }
}
