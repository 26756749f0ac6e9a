// Stand-in for the IDE host's oracle.ide.model.Observer: told of the changes of a Subject.
package oracle.ide.model;

public interface Observer
{
  void update(Object observed, UpdateMessage message);
}
