// Stand-in for the platform: the token a modeler shows to write its entities.
package com.lanvebex.vplm.data.interfaces;

public interface IPLMSecurityToken {
}
