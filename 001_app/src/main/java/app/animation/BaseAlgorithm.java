package app.animation;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.Program;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * common algorithm implementations.
 */
public abstract class BaseAlgorithm implements Element {
	/**
	 * Starts empty, not null, so getInputNames, toString and describeWith run before setInputs is
	 * called and just list no inputs.
	 */
	public PGElement[] inputs = new PGElement[0];
	public PGElement[] outputs;
	private static String typeName = "AbstractAlgorithm";
	public static TextInputControl definitionState = new TextInputControl();
	public static BasicBinding definitionKey = Inspector.createHiddenValue("definition");
	public Geometry geometry;
	public boolean visible;
	public boolean frozen;
	public transient int version = 1;
	public Program program;
	public static Category log = Category.getInstance("cinderella.algorithm");

	/**
	 * subclasses support variable number of trailing args.
	 */
	public int getTrailingCount() {
		return 0;
	}

	/**
	 * allows subclasses to restore varagrs
	 */
	public void setTrailing(Vector trailing) {
	}

	/**
	 * saves the pair-wise input relation.
	 */
	public void setInputs(PGElement[] inputs) {
		// Clones the array so later writes to the caller's array do not change these inputs; the
		// elements themselves are shared.
		this.inputs = (PGElement[]) inputs.clone();
	}

	/**
	 * saves the pair-wise input relation, and possiblye some additional options
	 * as well.
	 */
	public boolean setFromVector(Vector inputs) {
		// The last getTrailingCount() entries are options, not inputs. The vector must hold at
		// least that many, or the array size goes negative.
		int inputCount = inputs.size() - getTrailingCount();
		PGElement[] in = new PGElement[inputCount];
		for (int i = 0; i < inputCount; i++) {
			in[i] = (PGElement) inputs.elementAt(i);
			// A null input aborts before setInputs, so the old inputs and trailing options stay as
			// they were.
			if (in[i] == null) {
				return false;
			}
		}
		setInputs(in);
		Vector rest = new Vector();
		// Example: 5 entries with 2 trailing gives inputs 0..2 and trailing options 3..4.
		for (int i = inputCount; i < inputCount + getTrailingCount(); i++) {
			rest.addElement(inputs.elementAt(i));
		}
		setTrailing(rest);
		return true;
	}

	/**
	 * Sorts a copy, so the order of outputs is kept. Labels go to the outputs in sorted order, and
	 * labels must hold at least outputs.length entries.
	 */
	public void applyLabels(Vector labels, AffineMatrix transform) {
		PGElement[] tmp = new PGElement[outputs.length];
		int siz = outputs.length;
		for (int i = 0; i < siz; i++) {
			tmp[i] = outputs[i];
		}
		// A null transform means the same (1,0,0) transform as the first default.
		if (transform == null) {
			transform = new AffineMatrix(1.0, 0.0, 0.0);
		}
		try {
			HeapSorter.heapSort(transform, tmp);
		} catch (DistanceException e) {
		}
		// This runs even if sorting failed; the labels then follow whatever order tmp was left in.
		for (int i = 0; i < siz; i++) {
			tmp[i].name = (String) labels.elementAt(i);
		}
	}

	/**
	 * saves the setName labels. you may override to filter names.
	 */
	public void setLabels(Vector labels) {
		// The label count drives the loop. Fewer labels leave the later outputs' names unchanged;
		// more labels than outputs overrun the array.
		int siz = labels.size();
		for (int i = 0; i < siz; i++) {
			PGElement p = outputs[i];
			p.name = (String) labels.elementAt(i);
		}
	}

	public String getAlgorithmName() {
		String cname = getClass().getName();
		// Yields the simple class name. For a class in the default package lastIndexOf gives -1,
		// so the whole name is kept.
		return cname.substring(cname.lastIndexOf(".") + 1);
	}

	/**
	 * returns the inputs.
	 */
	public PGElement[] getInputs() {
		return inputs;
	}

	/**
	 * returns the current outputs.
	 */
	public PGElement[] getOutputs() {
		return outputs;
	}

	/**
	 * will re-calculate any changes on the output.
	 */
	public abstract void recompute();

	/**
	 * resets input values, such that we will start with a default value in case
	 * of some indigenuous state.
	 */
	public void reset() {
	}

	public void resetState() {
	}

	/**
	 * writes this alg as a script.
	 */
	public void writeScript(PrintWriter out) {
		// Sorting a copy keeps outputs in its construction order for the setup lines below.
		PGElement[] alldefs = new PGElement[outputs.length];
		for (int i = 0; i < outputs.length; i++) {
			alldefs[i] = outputs[i];
		}
		AffineMatrix sort = null;
		// Only multi-output algorithms need a sort order. A single output is written in
		// parentheses with no transform.
		if (isMultiOutput()) {
			sort = findValidTransform(alldefs);
		}
		out.println(describeWith(alldefs, sort) + ";");
		for (int i = 0; i < outputs.length; i++) {
			PGElement p = outputs[i];
			// Unnamed outputs get no setup or extra data lines.
			if (p.name != null) {
				p.writeSetup(out);
				writeElementData(out, p);
			}
		}
	}

	/**
	 * Tries each default transform in turn, then up to 10 random ones. If all fail, it returns the
	 * last random transform tried, and alldefs holds whatever order that attempt left.
	 */
	private AffineMatrix findValidTransform(PGElement[] alldefs) {
		boolean done = false;
		int mat = 0;
		AffineMatrix sort = defaultTransforms[mat];
		Random rnd = new Random();
		int rndcnt = 0;
		while (!done) {
			try {
				HeapSorter.heapSort(sort, alldefs);
				done = true;
			} catch (DistanceException e) {
				mat++;
				if (mat < defaultTransforms.length) {
					sort = defaultTransforms[mat];
				} else {
					rndcnt++;
					if (rndcnt > 10) {
						done = true;
					} else {
						sort = new AffineMatrix(rnd.nextDouble(), rnd.nextDouble(), rnd.nextDouble(), rnd.nextDouble(),
								rnd.nextDouble(), rnd.nextDouble());
					}
				}
			}
		}
		return sort;
	}

	/**
	 * override this method to write extra data by yourself.
	 */
	public void writeElementData(PrintWriter out, PGElement put) {
	}

	/**
	 * subclasses may save some special data by key
	 */
	public void setData(String key, Complex value) {
	}

	/**
	 * writes a setAlgData script line.
	 */
	public void writeAlgData(PrintWriter out, PGElement elem, String key, Complex value) {
		out.println(elem + ".setAlgData(" + "\"" + key + "\"," + value + ");");
	}

	/**
	 * writes a setAlgData script line.
	 */
	public void writeIntAlgData(PrintWriter out, PGElement elem, String key, int value) {
		out.println(elem + ".setAlgData(" + "\"" + key + "\"," + value + ");");
	}

	/**
	 * allocate and return outputs.
	 */
	public abstract PGElement[] createOutputs();

	/**
	 * true if inputs are gone or not given.
	 */
	public boolean isInvalid() {
		return false;
	}

	/**
	 * Needs outputs, so createOutputs must have run. collectArgs adds any trailing options after
	 * the inputs.
	 */
	public String toString() {
		StringBuffer output = new StringBuffer();
		output.append('<');
		for (int i = 0; i < outputs.length; i++) {
			output.append(outputs[i].toString());
			if (i < outputs.length - 1) {
				output.append(",");
			}
		}
		output.append(">:=");
		output.append(getAlgorithmName());
		output.append("(");
		Vector args = new Vector();
		for (int i = 0; i < inputs.length; i++) {
			args.addElement(inputs[i]);
		}
		collectArgs(args);
		for (int i = 0; i < args.size(); i++) {
			output.append(args.elementAt(i));
			if (i < args.size() - 1) {
				output.append(',');
			}
		}
		output.append(')');
		return output.toString();
	}

	/**
	 * Example output: "{A,B,<sort>}:=Name(x,y)". Braces mark multiple outputs, and the sort
	 * transform is listed as a last extra entry.
	 */
	public String describeWith(PGElement[] alldefs, AffineMatrix sort) {
		StringBuffer out = new StringBuffer();
		out.append(isMultiOutput() ? '{' : '(');
		for (int i = 0; i < alldefs.length; i++) {
			out.append(alldefs[i].toString());
			if (i < alldefs.length - 1) {
				out.append(",");
			}
		}
		if (sort != null) {
			out.append(",");
			out.append(sort);
		}
		out.append(isMultiOutput() ? '}' : ')');
		out.append(":=");
		String cname = getClass().getName();
		out.append(cname.substring(cname.lastIndexOf(".") + 1));
		out.append("(");
		Vector args = new Vector();
		for (int i = 0; i < inputs.length; i++) {
			args.addElement(inputs[i]);
		}
		collectArgs(args);
		for (int i = 0; i < args.size(); i++) {
			out.append(args.elementAt(i));
			if (i < args.size() - 1) {
				out.append(',');
			}
		}
		out.append(')');
		return out.toString();
	}

	/**
	 * play well with vararg algs.
	 */
	public void collectArgs(Vector v) {
	}

	/**
	 * description of the algorithm being used.
	 */
	public String getDisplayName() {
		return Localizer.translate(getClass().getName());
	}

	/**
	 * simple list of input names.
	 */
	public String getInputNames() {
		StringBuffer buf = new StringBuffer();
		for (int in = 0; in < inputs.length; in++) {
			buf.append(inputs[in].getDisplayName());
			if (in < inputs.length - 1) {
				buf.append(";");
			}
		}
		return (buf.toString());
	}

	/**
	 * The definition as the Inspector's Info tab shows it (its "Definition" property): the input
	 * names.
	 */
	public String getDefinition() {
		return getInputNames();
	}

	/**
	 * description of the actual input->output relation.
	 */
	public String getDefinitionString() {
		// <x> := Alg(y, z);
		StringBuffer buf = new StringBuffer();
		buf.append("<");
		for (int no = 0; no < outputs.length; no++) {
			buf.append(outputs[no].toString());
			if (no < outputs.length - 1) {
				buf.append(";");
			}
		}
		buf.append(">:=");
		String cname = getClass().getName();
		buf.append(cname.substring(cname.lastIndexOf(".") + 1));
		buf.append("(");
		for (int in = 0; in < inputs.length; in++) {
			buf.append(inputs[in]);
			if (in < inputs.length - 1) {
				buf.append(",");
			}
		}
		buf.append(")");
		// Locus algorithms with a flat first output also show its coordinates after " == ".
		if (this instanceof LocusData) {
			if (outputs[0] instanceof PGFlat) {
				buf.append(" == ");
				buf.append(((PGFlat) outputs[0]).coords.format());
			}
		}

		return buf.toString();
	}

	/**
	 * attach inputs/outputs listeners
	 */
	public void attachDeps() {
		int siz = outputs.length;
		for (int i = 0; i < siz; i++) {
			PGElement el = outputs[i];
			// program must be set before attaching or detaching.
			el.saveState(program.lookup);
		}
	}

	/**
	 * rip dependencies.
	 */
	public void detachDeps() {
		int siz = outputs.length;
		for (int i = 0; i < siz; i++) {
			PGElement el = outputs[i];
			el.restoreState(program.lookup);
		}
	}

	/**
	 * indicate algorithm state if it could not recompute.
	 */
	public int solve() {
		return 0;
	}

	/**
	 * interval algorithms support multiple path degrees.
	 */
	public int getDegree() {
		return 0;
	}

	/**
	 * all algorithm inputs or their children which depend on p are possible
	 * semantic targets.
	 */
	public void collectTargets(Vector targets, PGElement p) {
	}

	/**
	 * true if there is more than one output.
	 */
	public boolean isMultiOutput() {
		// outputs must exist, so createOutputs must have run first.
		return outputs.length > 1;
	}

	/**
	 * import row storage of points.
	 */
	public void readPoints() {
	}

	/**
	 * export row storage for points.
	 */
	public void storePoints() {
	}

	/**
	 * returns if the algorithm is rebuildable, that is if the next time you edit
	 * its output, it will just throw back that data and recompute a position for
	 * its parents.
	 */
	public boolean isRebuildable() {
		return true;
	}

	/**
	 * selected algs will overrule in case it makes no sense.
	 */
	public boolean acceptsTransform(AffineMatrix sort) {
		return true;
	}

	public boolean isRedundant() {
		return false;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public void bumpVersion() {
		version++;
	}

	public int getVersion() {
		return version;
	}

	public Program getProgram() {
		return program;
	}

	public void setProgram(Program program) {
		this.program = program;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	/**
	 * definitionState is static and shared by every algorithm, so it is set read-only again on
	 * each call.
	 */
	public void saveDefinition(Inspector i, PGElement p) {
		definitionState.setEditable(false);
		i.addValueItem(p, definitionKey, typeName);
		i.addInspectorItem(p, definitionState, this, "Definition", null, typeName);
	}
}
