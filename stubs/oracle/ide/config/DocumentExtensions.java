// Stand-in for the IDE host's oracle.ide.config.DocumentExtensions: the file-extension settings an
// extension may have left in its client settings.
package oracle.ide.config;

public class DocumentExtensions
{
}
