// Stand-in for the platform: the user's session. Changes apply at once, so commit and abort have nothing to do.
package matrix.db;

import java.util.Locale;

public class Context {
    private final String user;
    private final String role;

    public Context(String user, String role) {
        this.user = user;
        this.role = role;
    }

    public String getUser() {
        return user;
    }

    public String getRole() {
        return role;
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    public void setApplication(String application) {
        // the stand-in serves every application alike
    }

    public void commit() throws matrix.util.MatrixException {
    }

    public void abort() throws matrix.util.MatrixException {
    }
}
