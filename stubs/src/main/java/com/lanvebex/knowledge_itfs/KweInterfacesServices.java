// Stand-in for the platform: the entry point of the knowledge services, all served by the setup data.
package com.lanvebex.knowledge_itfs;

public class KweInterfacesServices {
    public static IKweSetupDataXMLParser getBRServices() {
        return KweSetupData.INSTANCE;
    }

    public static IKweDictionary getKweDictionary() {
        return KweSetupData.INSTANCE;
    }

    public static IKweValueFactory getKweValueFactory() {
        return KweSetupData.INSTANCE;
    }
}
