package app.animation;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Program;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Algorithm concept for actions.
 */
public interface Element {
	/**
	 * overrides inputs.
	 */
	public void setInputs(PGElement[] inputs);

	/**
	 * saves the pair-wise input relation, and possiblye some additional options
	 * as well.
	 */
	public boolean setFromVector(Vector inputs);

	/**
	 * assigns the labels to the outputs, sorted by the transform.
	 */
	public void applyLabels(Vector labels, AffineMatrix transform);

	/**
	 * assigns the labels to the outputs.
	 */
	public void setLabels(Vector outputs);

	/**
	 * returns the inputs.
	 */
	public PGElement[] getInputs();

	/**
	 * returns the outputs.
	 */
	public PGElement[] getOutputs();

	/**
	 * resets input values, such that we will start with a default value in case
	 * of some indigenuous state.
	 */
	public void reset();

	/**
	 * allocate and return outputs.
	 */
	public PGElement[] createOutputs();

	/**
	 * true if inputs are gone or not given.
	 */
	public boolean isInvalid();

	/**
	 * instruct the algorithms to forget anything they might have caused to store
	 * on the outputs.
	 */
	public void resetState();

	/**
	 * will re-calculate any changes on the output.
	 */
	public void recompute();

	/**
	 * writes this alg as a script.
	 */
	public void writeScript(PrintWriter out);

	/**
	 * subclasses may save some special data by key
	 */
	public void setData(String key, Complex value);

	/**
	 * returns the algorithm class.
	 */
	public String getDisplayName();

	/**
	 * simple list of input names.
	 */
	public String getInputNames();

	/**
	 * returns the current definition.
	 */
	public String getDefinitionString();

	/**
	 * create the double links.
	 */
	public void attachDeps();

	/**
	 * rip the links from outputs to the alg, hence canceling out inputs if no
	 * anchors hold any references anymore.
	 */
	public void detachDeps();

	/**
	 * indicate algorithm state if it could not recompute.
	 */
	public int solve();

	/**
	 * interval algorithms support multiple path degrees.
	 */
	public int getDegree();

	/**
	 * all algorithm inputs or their children which depend on p are possible
	 * semantic targets.
	 */
	public void collectTargets(Vector targets, PGElement foe);

	/**
	 * import row storage of points.
	 */
	public void readPoints();

	/**
	 * export row storage for points.
	 */
	public void storePoints();

	/**
	 * returns if the algorithm is rebuildable, that is if the next time you edit
	 * its output, it will just throw back that data and recompute a position for
	 * its parents.
	 */
	public boolean isRebuildable();

	/**
	 * algs will overrule in case it makes no sense.
	 */
	public boolean acceptsTransform(AffineMatrix transform);

	/**
	 * BaseAlgorithm answers false by default.
	 */
	public boolean isRedundant();

	/**
	 * returns the geometry of this Element.
	 */
	public Geometry getGeometry();

	/**
	 * assigns the geom to this Element.
	 */
	public void setGeometry(Geometry geom);

	/**
	 * indicate version value change.
	 */
	public void bumpVersion();

	/**
	 * return invalidation value.
	 */
	public int getVersion();

	/**
	 * return the Program.
	 */
	public Program getProgram();

	/**
	 * changes the Program.
	 */
	public void setProgram(Program program);

	/**
	 * returns algorithm visibility dependant.
	 */
	public boolean isVisible();

	/**
	 * changes algorithm visibility.
	 */
	public void setVisible(boolean visible);

	/**
	 * returns algorithm frozen mode.
	 */
	public boolean isFrozen();

	/**
	 * changes algorithm frozen mode.
	 */
	public void setFrozen(boolean frozen);

	/**
	 * adds the algorithm definition to the inspector for the given element.
	 */
	public void saveDefinition(Inspector i, PGElement element);

	/**
	 * default transforms.
	 */
	public static final AffineMatrix[] defaultTransforms = new AffineMatrix[] { new AffineMatrix(1.0, 0.0, 0.0),
			new AffineMatrix(0.0, 1.0, 0.0), new AffineMatrix(0.0, 0.0, 1.0), new AffineMatrix(1.0, 1.0, 0.0),
			new AffineMatrix(1.0, 0.0, 1.0), new AffineMatrix(0.0, 1.0, 1.0), new AffineMatrix(1.0, 1.0, 1.0), };

}
