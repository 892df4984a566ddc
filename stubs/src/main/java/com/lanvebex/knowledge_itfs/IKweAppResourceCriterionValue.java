// Stand-in for the platform: the value of one criterion of a sub-item.
package com.lanvebex.knowledge_itfs;

public interface IKweAppResourceCriterionValue {
    String getName(Object context);

    IKweValue getValue(Object context);

    boolean checkAuthorizedValue(Object context, IKweValue value);
}
