// Stand-in for the platform: an attribute of the PLM dictionary.
package com.lanvebex.vplm.data.interfaces;

public interface IPLMAttribute {
    String getName();
}
