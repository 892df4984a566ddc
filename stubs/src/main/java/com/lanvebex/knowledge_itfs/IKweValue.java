// Stand-in for the platform: a knowledge value.
package com.lanvebex.knowledge_itfs;

public interface IKweValue {
    String asString();

    String stringValue();
}
