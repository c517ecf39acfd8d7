package app.animation;

import de.telnetec.geometry.PGElement;

/**
 * Solver Object
 */

public class SolverBase {

    public SolverBase() {
    }
    
    /**
     * to be overwritten by subclasses that actually solve
     */
    public boolean solve(PGElement pe){
        // By default nothing is solved and false is returned.
        return false;
    }

}
