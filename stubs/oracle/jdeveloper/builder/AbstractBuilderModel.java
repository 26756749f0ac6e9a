// Stand-in for the IDE host library type oracle.jdeveloper.builder.AbstractBuilderModel: only what the add-ins call.
package oracle.jdeveloper.builder;

public class AbstractBuilderModel {
}
