/*
 * Abstract base for build-step options whose constructor calls the overridable init hook.
 */
package oracle.dmt.dm4j.activity.steps;

public abstract class BuildStepOptions extends AbstractStepOptions {
  public BuildStepOptions() {
    init();
  }

  public void init() {
  }
}
