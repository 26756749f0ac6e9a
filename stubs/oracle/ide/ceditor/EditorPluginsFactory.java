// Stand-in for the IDE host's oracle.ide.ceditor.EditorPluginsFactory: gives the plugins
// (oracle.javatools.editor.plugins.EditorPlugin) to install in a code editor opened on a context.
package oracle.ide.ceditor;

import java.util.List;

import oracle.ide.Context;

public interface EditorPluginsFactory
{
  List createPlugins(Context context);
}
