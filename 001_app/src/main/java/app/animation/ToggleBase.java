/*
 * Holds one boolean mark per circuit object behind a plain getter and setter; it starts false, so
 * a newly made object is never marked.
 */
package app.animation;

/**
 * Common base of the circuit objects that the construction file loads as hardware: parts
 * (HardwareElement), wires and their handles. The flag marks an object for removal:
 * CircuitCanvas.resetFlags clears it on all of them and CircuitCanvas.removeDeleted drops the
 * marked parts and wires.
 */
public class ToggleBase {
    public boolean enabled = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
