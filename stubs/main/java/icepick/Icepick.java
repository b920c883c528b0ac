/*
 * Stand-in for the Icepick state-saving library, which no registry here serves: only the call
 * MainActivity makes. No field in this app is annotated for saving, so it saves nothing.
 */
package icepick;

import android.os.Bundle;

public class Icepick {

    private Icepick() {
    }

    /**
     * Writes nothing to state, since target has no annotated field.
     */
    public static void saveInstanceState(Object target, Bundle state) {
    }
}
