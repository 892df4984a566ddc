// Stand-in for the platform: makes knowledge values.
package com.lanvebex.knowledge_itfs;

public interface IKweValueFactory {
    IKweValue createString(Object context, String value);

    IKweValue createInteger(Object context, int value);
}
