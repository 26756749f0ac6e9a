// Stand-in for the IDE host's oracle.ide.db.transfer.TransferHelper (plain stand-in written from its callers in this tree).
package oracle.ide.db.transfer;

public class TransferHelper
{
}
