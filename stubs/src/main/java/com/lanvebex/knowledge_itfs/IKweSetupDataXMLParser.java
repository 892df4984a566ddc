// Stand-in for the platform: the setup data of the business-rule openings.
package com.lanvebex.knowledge_itfs;

import java.util.List;
import java.util.Optional;

public interface IKweSetupDataXMLParser {
    List<IKweOpeningSet> getOpeningSets(Object context);

    Optional<IKweBROpening> getBusinessRuleOpening(Object context, String openingId);
}
