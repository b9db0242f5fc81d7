package VelteRen;

import java.util.ArrayList;

// The inputs and outputs of a procedure script, in the order the script declares them.
public class ProcedureParameters extends ArrayList<ParameterInfo> {
}
