package oracle.dbtools.raptor.export;

public class ExportAPI {
}
