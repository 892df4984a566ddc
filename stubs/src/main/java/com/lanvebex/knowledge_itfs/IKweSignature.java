// Stand-in for the platform: a callable function of the knowledge dictionary.
package com.lanvebex.knowledge_itfs;

public interface IKweSignature {
    void invokeMethod(Object context, IKweValue[] arguments);
}
