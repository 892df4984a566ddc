// Stand-in for the platform: the value of a PLMQL column that is not set.
package com.lanvebex.vplm.data;

public class PLMQLNULL {
}
