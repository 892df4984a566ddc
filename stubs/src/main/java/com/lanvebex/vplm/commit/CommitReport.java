// Stand-in for the platform: the outcome of a flush of the modeler session.
package com.lanvebex.vplm.commit;

public class CommitReport {
    public static final String SUCCEEDED = "SUCCEEDED";

    private final String globalStatus;
    private final String globalDiagnostic;

    public CommitReport(String globalStatus, String globalDiagnostic) {
        this.globalStatus = globalStatus;
        this.globalDiagnostic = globalDiagnostic;
    }

    public String getGlobalStatus() {
        return globalStatus;
    }

    public String getGlobalDiagnostic() {
        return globalDiagnostic;
    }
}
