package oracle.dbtools.raptor.controls;

public class DBObjectSelector {
}
