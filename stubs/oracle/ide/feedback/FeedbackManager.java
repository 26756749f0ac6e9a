// Stand-in for the IDE host's oracle.ide.feedback.FeedbackManager (plain stand-in written from its callers in this tree).
package oracle.ide.feedback;

public class FeedbackManager
{
}
