// Stand-in for the platform: one resource bound under an item, with its criterion values.
package com.lanvebex.knowledge_itfs;

import java.util.List;

public interface IKweAppResourceSubItem {
    String getResource(Object context);

    List<IKweAppResourceCriterionValue> getCriterionValues(Object context, String[] criterionNames);
}
