// Stand-in for the platform: a type of the knowledge dictionary.
package com.lanvebex.knowledge_itfs;

public interface IKweType {
    String getName();
}
