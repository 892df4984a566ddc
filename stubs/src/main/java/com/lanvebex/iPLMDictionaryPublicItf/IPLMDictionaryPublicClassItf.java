// Stand-in for the platform: a class of the PLM dictionary.
package com.lanvebex.iPLMDictionaryPublicItf;

public interface IPLMDictionaryPublicClassItf {
    String getName();
}
