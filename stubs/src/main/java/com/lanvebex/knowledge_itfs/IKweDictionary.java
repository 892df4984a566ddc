// Stand-in for the platform: the knowledge dictionary.
package com.lanvebex.knowledge_itfs;

public interface IKweDictionary {
    IKweType findType(Object context, String name);

    void loadLibrary(Object context, String library);

    IKweSignature findFunction(Object context, String name, IKweType[] argumentTypes);
}
