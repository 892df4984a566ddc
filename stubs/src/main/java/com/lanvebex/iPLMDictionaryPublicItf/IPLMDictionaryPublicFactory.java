// Stand-in for the platform: the PLM dictionary, made of the types of the setup data; the policy of a new
// object is the first policy of its type.
package com.lanvebex.iPLMDictionaryPublicItf;

import com.lanvebex.knowledge_itfs.KweSetupData;
import java.util.ArrayList;
import matrix.db.Context;
import matrix.util.MatrixException;

public class IPLMDictionaryPublicFactory {
    public IPLMDictionaryPublicItf getDictionary() {
        return new IPLMDictionaryPublicItf() {
            @Override
            public IPLMDictionaryPublicClassItf getClass(Context context, String className) throws MatrixException {
                KweSetupData.Type type = (KweSetupData.Type) KweSetupData.INSTANCE.findType(context, className);
                if (type == null) {
                    throw new MatrixException("Unknown class " + className);
                }
                return type;
            }

            @Override
            public String computeNewPolicyToUse2(Context context, IPLMDictionaryPublicClassItf dictionaryClass, ArrayList<?> interfaces) throws MatrixException {
                KweSetupData.Type type = (KweSetupData.Type) dictionaryClass;
                if (type.policies.isEmpty()) {
                    throw new MatrixException("No policy for " + type.name);
                }
                return type.policies.get(0);
            }
        };
    }
}
