/*
 * Builds a spring-and-mass simulation from a binary stream of big-endian ints, floats and
 * booleans. `loadSoda` clears the current document and hands the stream to `loadSodaStream`. That
 * method buffers every byte and passes them to `readSodaData`. It reads, in order, the
 * environment, the motor, the points and the springs, then adds a floor line. Each geometric
 * element goes through one of the `create*` helpers, which register it with `cindy`, and gets a
 * behavior attached and registered with `cindy.simulation`.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Environment;
import de.telnetec.animations.Floor;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Motor;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import org.apache.log4j.Category;

public class SodaLoader {

    public static final Category log = Category.getInstance("LoadSoda");
    
    /**
     * Set by `loadSoda`; `readSodaData` and the `create*` helpers dereference it, so calling
     * `loadSodaStream` directly requires assigning this first.
     */
    public Cindy cindy = null;
    
    public void loadSoda(Object f, Cindy c) {
        try {
            cindy = c;
            // The stream is opened before anything is reset, so a source that is neither a `File`
            // nor a `URL`, or cannot be opened, throws here and leaves the current program
            // untouched.
            InputStream fin = FileHistory.openInputStream(f);

            // cleanup everything
            cindy.program.reset();
            cindy.history.clearHistory();
            cindy.viewManager.reset();
            
            // try to read the file
            loadSodaStream(fin);
            
            // Runs even when reading failed, because `loadSodaStream` catches its own exceptions
            // and only reports them through its return value.
            cindy.viewManager.finishLoad();
            
        } catch (Exception e) {
           // Any exception is only logged; the caller gets no signal.
           log.debug(e); 
        }

    }    

    /**
     * Reads the whole stream into memory first, so parsing works on a byte array and the source is
     * already closed by `readAllBytes`. Any exception, including a truncated stream
     * (`EOFException`) or a bad spring index, yields false.
     */
    public final boolean loadSodaStream(InputStream fin) {
        byte[] buffer;
        try {
            buffer = readAllBytes(fin);
            ByteArrayInputStream buff = null;
            try {
                buff = new ByteArrayInputStream(buffer);
                readSodaData(buff);
            } finally {
                if (buff != null) {
                    buff.close();
                }
            }
        } catch (Exception errorException) {
            return false;
        }
        return true;
    }

    /**
     * Returns exactly the bytes read; an empty stream gives a zero-length array, and `fin` is
     * closed even on failure.
     */
    public final byte[] readAllBytes(InputStream fin) throws Exception {
        byte[] buffer;
        int p = 0;
        final int blocksize = 8 * 1024;
        byte[] buf = new byte[blocksize];
        int c = 0;
        try {
            do {
                // The buffer doubles only when full, so there is always room to read: 8192 bytes,
                // then 16384, then 32768, and so on.
                if (p == buf.length) {
                    byte[] grown = new byte[buf.length * 2];
                    System.arraycopy(buf, 0, grown, 0, p);
                    buf = grown;
                }
                c = fin.read(buf, p, buf.length - p);
                // A read of 0 or -1 ends the loop.
                if (c > 0) {
                    p += c;
                } else {
                    break;
                }
            } while (true);
        } finally {
            if (fin != null) {
                fin.close();
            }
        }
        buffer = new byte[p];
        System.arraycopy(buf, 0, buffer, 0, p);
        return buffer;
    }

    public final void readSodaData(InputStream fin)
            throws Exception {
        Vector pps = new Vector();
        // `DataInputStream` reads big-endian values; the field order below must match the writer
        // exactly, since there are no tags.
        DataInputStream main = new DataInputStream(new BufferedInputStream(fin));
        int magic = main.readInt();
        if (magic != 0x50da111f) {
            log.debug("Hallo");
        }
        
        double friction = main.readFloat();
        double damping = main.readFloat();
        double g = main.readFloat();
        double signature = main.readInt();
        
        Environment env = new Environment();
        env.gravity = g;
        // Stored friction is scaled by 0.01, e.g. 50.0 becomes 0.5.
        env.friction = 0.01 * friction;
        cindy.simulation.environment=env;
        log.debug("Envir:"+friction+" "+damping+" "+g+" "+signature);
        cindy.simulation.addBehavior(env, 1);
        
        int game = 1;
        // One int is read and discarded to keep the stream position aligned.
        main.readInt();
        boolean go = main.readBoolean();
        double sp = main.readFloat();
        double f = main.readFloat();
        double ph = main.readFloat();
        Motor mt = new Motor();
        mt.setKernel(cindy);
        mt.speed=sp;
        mt.amplitude=f;
        mt.phase=ph;
        log.debug("Motor:"+sp+" "+f+" "+ph);
        cindy.simulation.motor = mt;
        cindy.simulation.addBehavior(mt, 1);
        
        // load the points
        int count = main.readInt();
        // Each point record is one boolean followed by four floats.
        for (int i = 0; i < count; i++) {
            // A true flag marks a point as not free. Every point gets a Mass, fixed when not free.
            boolean free = !main.readBoolean();
            // Positions are scaled by 0.01, e.g. a stored x of 250.0 gives 2.5.
            double x = 0.01 * main.readFloat();
            double y = 0.01 * main.readFloat();
            double vx = 0.01 * main.readFloat();
            double vy = 0.01 * main.readFloat();
            double ax = 0.0;
            double ay = 0.0;

            PGPoint pp = createFreePoint(new AffineMatrix(x,y,1)); 
                    
            // Points are kept in file order so spring records can refer to them by index.
            pps.addElement(pp);
            
            {
                Mass mass = new Mass();
                pp.attachment = mass;
                mass.setKernel(cindy);
                mass.point = pp;
                mass.environment = env;
                mass.fixed = !free;
                // Each mass is registered twice, under keys 3 and 5.
                cindy.simulation.addBehavior(mass, 3);
                cindy.simulation.addBehavior(mass, 5);
            }
        }
  
        cindy.viewManager.refresh();

        // load the springs
        int l = main.readInt();
        for (int i = 0; i < l; i++) {
            // Indices into `pps`; an out-of-range value throws `ArrayIndexOutOfBoundsException`,
            // which ends the load.
            int from = main.readInt();
            int to = main.readInt();
            double dx = 0.01 * main.readFloat();
            // The stored value is a fraction of a full turn: 0.25 becomes about 1.5708 radians.
            double phase = 2 * 3.141592653589793116 * main.readFloat();
            double unusedLength = main.readFloat();
            
            PGPoint sp1 = (PGPoint)pps.elementAt(from);
            PGPoint sp2 = (PGPoint)pps.elementAt(to);
            
            PGSegment pl = createSegment(sp1,sp2);

            Spring s = new Spring();
            pl.attachment = s;
            s.restLength = dx;
            s.strength = 1;
            s.motorParams.setCoordinates(unusedLength, phase);
            s.environment = env;
            // Only a positive phase links the spring to the shared motor.
            if (phase>0) {
                s.motor = mt;
            }
            s.line = pl;
            s.point1 = sp1;
            s.point2 = sp2;
            s.type = 2;
            cindy.simulation.addBehavior(s,2);
        }

        // invisible points carrying the floor line
        PGPoint b1 = createFreePoint(new AffineMatrix(-1000.0, 0, 1));
        // Two hidden points at x = -1000 and x = 1000 on y = 0 give a horizontal line for the
        // floor.
        PGPoint b2 = createFreePoint(new AffineMatrix(1000.0, 0, 1));
        b1.appearance.setVisibility(0);
        b2.appearance.setVisibility(0);
        PGLine pl = createJoin(b1,b2);
        Floor floor = new Floor();
        pl.attachment = floor;
        floor.line = pl;
        floor.damping = damping;
        // The floor shares the simulation's `masses` reference instead of taking its own list.
        floor.masses = cindy.simulation.masses;              
        cindy.simulation.addBehavior(floor, 4);
        pl.appearance.setLineSize(2);
        pl.appearance.setColor(1);
        cindy.viewManager.refresh();   
    }
    
    /**
     * The call order matters: outputs must exist before `placeElement` moves output 0. Constraints
     * and dependencies are applied before recompute, store and solve. The cast requires
     * `FreePoint` to implement `LocusData`.
     */
    public PGPoint createFreePoint(AffineMatrix matrix){
        Element constructor = new FreePoint();
        constructor.setGeometry(cindy.getGeometry());
        constructor.createOutputs();
        ((LocusData)constructor).placeElement(constructor.getOutputs()[0],matrix);
        ((LocusData)constructor).applyConstraints();
        ((LocusData)constructor).applyDependencies();
        constructor.recompute();
        constructor.storePoints();
        constructor.solve();
        // `appearance` is cleared before `addElement`, and the next dereference of it assumes
        // `addElement` has assigned a fresh one.
        constructor.getOutputs()[0].appearance=null;
        cindy.addElement(constructor.getOutputs()[0]);
        constructor.getOutputs()[0].appearance.setLabeled(false);
        
        return (PGPoint)constructor.getOutputs()[0];
    }
    
    /**
     * Same sequence as `createFreePoint`, but inputs are set before outputs are created and no
     * placement is needed.
     */
    public PGSegment createSegment(PGPoint p1,PGPoint p2) {
        Element constructor = new Segment();
        constructor.setGeometry(cindy.getGeometry());
        PGElement[] deps = {p1,p2};
        constructor.setInputs(deps);
        constructor.createOutputs();
        constructor.recompute();
        constructor.storePoints();
        constructor.solve();
        constructor.getOutputs()[0].appearance=null;
        cindy.addElement(constructor.getOutputs()[0]);
        constructor.getOutputs()[0].appearance.setLabeled(false);
        return (PGSegment)constructor.getOutputs()[0];
    }
    
    /**
     * Identical to `createSegment` except it builds a `Join`, an unbounded line.
     */
    public PGLine createJoin(PGPoint p1,PGPoint p2) {
        Element constructor = new Join();
        constructor.setGeometry(cindy.getGeometry());
        PGElement[] deps = {p1,p2};
        constructor.setInputs(deps);
        constructor.createOutputs();
        constructor.recompute();
        constructor.storePoints();
        constructor.solve();
        constructor.getOutputs()[0].appearance=null;
        cindy.addElement(constructor.getOutputs()[0]);
        constructor.getOutputs()[0].appearance.setLabeled(false);
        return (PGLine)constructor.getOutputs()[0];
    }

}
