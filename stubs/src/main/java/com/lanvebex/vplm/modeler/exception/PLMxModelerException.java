// Stand-in for the platform: an error of a modeler.
package com.lanvebex.vplm.modeler.exception;

public class PLMxModelerException extends Exception {
    public PLMxModelerException(String message) {
        super(message);
    }
}
