// Stand-in for the platform: a set of business-rule openings.
package com.lanvebex.knowledge_itfs;

import java.util.List;

public interface IKweOpeningSet {
    String getId();

    List<IKweBROpening> getBusinessRuleOpenings();
}
