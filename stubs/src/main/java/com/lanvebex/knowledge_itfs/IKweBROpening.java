// Stand-in for the platform: a business-rule opening.
package com.lanvebex.knowledge_itfs;

public interface IKweBROpening {
    String getId();

    int getScope();

    int getExecutionType();

    String getFullId();

    IKweType getKweType(Object context);

    IKweOpeningSet getOpeningSet();
}
