// Stand-in for the platform: the PLM dictionary.
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.ArrayList;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicItf {
    IPLMDictionaryPublicClassItf getClass(Context context, String className) throws MatrixException;

    String computeNewPolicyToUse2(Context context, IPLMDictionaryPublicClassItf dictionaryClass, ArrayList<?> interfaces) throws MatrixException;
}
