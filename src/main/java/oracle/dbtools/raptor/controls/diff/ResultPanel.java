package oracle.dbtools.raptor.controls.diff;

public class ResultPanel {
}
