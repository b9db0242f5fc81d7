/*
 * Names a list type for ParameterInfo entries; it adds nothing to ArrayList.
 */
package VelteRen;

import java.util.ArrayList;

public class ProcedureParameters extends ArrayList<ParameterInfo> {
}
