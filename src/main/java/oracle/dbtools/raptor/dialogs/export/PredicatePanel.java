package oracle.dbtools.raptor.dialogs.export;

public class PredicatePanel {
}
