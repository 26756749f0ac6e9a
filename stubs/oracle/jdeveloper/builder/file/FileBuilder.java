// Stand-in for the IDE host library type oracle.jdeveloper.builder.file.FileBuilder: only what the add-ins call.
package oracle.jdeveloper.builder.file;

public class FileBuilder {
}
