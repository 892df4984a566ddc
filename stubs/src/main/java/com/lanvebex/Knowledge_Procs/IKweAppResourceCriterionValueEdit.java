// Stand-in for the platform: sets a criterion value.
package com.lanvebex.Knowledge_Procs;

import com.lanvebex.knowledge_itfs.IKweAppResourceCriterionValue;
import com.lanvebex.knowledge_itfs.IKweValue;

public interface IKweAppResourceCriterionValueEdit extends IKweAppResourceCriterionValue {
    void setValue(Object context, IKweValue value);
}
