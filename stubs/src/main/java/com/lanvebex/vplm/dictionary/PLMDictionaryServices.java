// Stand-in for the platform: the PLM types of a modeler, as the setup data declares them.
package com.lanvebex.vplm.dictionary;

import com.lanvebex.knowledge_itfs.KweSetupData;
import java.util.stream.Collectors;

public class PLMDictionaryServices {
    /** The index-th (from 1) type of the modeler. */
    public static String getPLMType(String modelerName, int index) {
        return KweSetupData.INSTANCE.getTypes().stream().filter(type -> type.modeler.equals(modelerName))
                .map(type -> type.name).collect(Collectors.toList()).get(index - 1);
    }
}
