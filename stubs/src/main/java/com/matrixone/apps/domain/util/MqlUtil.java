// Stand-in for the platform: answers the one MQL command that is sent, "print type $1 select $2 dump",
// with the policies of a type of the setup data joined by commas.
package com.matrixone.apps.domain.util;

import com.lanvebex.knowledge_itfs.KweSetupData;
import matrix.db.Context;
import matrix.util.MatrixException;

public class MqlUtil {
    public static String mqlCommand(Context context, String command, String[] args) throws MatrixException {
        if (!"print type $1 select $2 dump".equals(command) || !"policy".equals(args[1])) {
            throw new MatrixException("Unsupported command: " + command);
        }
        KweSetupData.Type type = (KweSetupData.Type) KweSetupData.INSTANCE.findType(context, args[0]);
        if (type == null) {
            throw new MatrixException("Type '" + args[0] + "' does not exist");
        }
        return String.join(",", type.policies);
    }
}
