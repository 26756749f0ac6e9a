package oracle.dbtools.raptor.metadata;

public class MetaDataOptionsPanel {
}
