/*
 * Re-evaluates the program's predicates after a change. Loci that can affect the dependency
 * predicates are refreshed and traced over up to three passes, and predicates whose boolean output
 * turns false are dropped. Repainting and view updates are suspended meanwhile, and solve returns
 * true when the dependency list is non-empty at the end.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.Program;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Check program for problems - or solve them
 */
public class ProgramSolver extends SolverBase {

    /**
     * the program to repair
     */
    public Program program;

    public ProgramSolver(Program p){
        program = p;
    }
    
    public static SolverBase create(Program p){
        return new ProgramSolver(p);
    }
    
    public boolean solve(PGElement stopAtElement){
        new AffineMatrix();


        // repaint disabled
        program.repaintEnabled=false;
        program.cindy.viewManager.beginUpdate();

        // handle predicates
        program.lookup.pushLevel(1);
        // These level copies are mirrored after the passes by copyLevel(2, 0) and then
        // pullLevel(1).
        program.lookup.copyLevel(0, 2);
	for (int i=0;i<program.candidates.size();i++){
	    AbstractPredicate bp =
		(AbstractPredicate)program.candidates.elementAt(i);
	    // A candidate not already among the dependencies is reported with an AlgorithmEvent when
	    // autoRefresh is on; one that was present is removed.
	    if (!program.dependencies.removeElement(bp))
		   if(program.autoRefresh)
		        program.fireEvent(new AlgorithmEvent(this,bp));
	}

        PGLocus topLocus=program.findLocus(program.dependencies);

        // compute
        for (int pass=0;pass<3 && program.dependencies.size()!=0;pass++){

            Enumeration e = program.dependentsMap.keys();
            while(e.hasMoreElements() && program.dependencies.size()!=0){
                // A key qualifies if it is LocusData whose dependents contain stopAtElement's
                // construction, or any LocusData when stopAtElement is null; on the third pass
                // every key qualifies.
                Element ela = (Element)e.nextElement();

                // check if a change of this locus can affect this predicate
                if (ela instanceof LocusData && (stopAtElement==null || ((Vector)program.dependentsMap.get(ela)).contains(stopAtElement.construction)) || pass==2){
                    ((LocusData)ela).refreshView();
                    program.dispatcher.trace((LocusData)ela);

                    // Predicates are recomputed once per pass after the last key, or after every
                    // visited locus when there is no top locus.
                    if (topLocus==null || !e.hasMoreElements()){
                        if (topLocus!=null)
                            topLocus.recompute();

                        // refresh affected predicates
                        for (int i=0;i<program.dependencies.size();i++){
                            BaseAlgorithm bp=(AbstractPredicate)program.dependencies.elementAt(i);
                            bp.recompute();
                            if (! ((BooleanElement)bp.getOutputs()[0]).value.value ){
                                program.dependencies.removeElement(bp);
                                // Stepping i back keeps the predicate that shifted into slot i
                                // from being skipped.
                                i--;
                            }
                        }
                   }
                }
            }
        }
        program.lookup.copyLevel(2, 0);
        program.lookup.pullLevel(1);

        // refresh view
        program.refreshAll();

        program.repaintEnabled=true;

        for (int i=0;i<program.dependencies.size();i++){
			    AbstractPredicate bp=(AbstractPredicate)program.dependencies.elementAt(i);    
			    if(!bp.result){
				program.dependencies.removeElement(bp);
				if(program.autoRefresh)
				    program.fireEvent(new AlgorithmEvent(this,bp));
				i--;
			    }
			}

        for (int i=0;i<program.candidates.size();i++){
            AbstractPredicate bp=(AbstractPredicate)program.candidates.elementAt(i);
            // All candidates are re-added after the cleanup, so they count toward the returned
            // result.
            program.dependencies.addElement(bp);
	}

        program.cindy.viewManager.endUpdate();

        if (program.dependencies.size()!=0) return true;
        else
            return false;
    }
}
