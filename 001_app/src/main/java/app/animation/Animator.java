/*
 * Moves one geometric element, the mover, along another, the road: a point along a segment by
 * linear interpolation, or a point on a conic or line, or a line through a point, by a sine and
 * cosine sweep. configure, assignMover or setFromLocus choose the kind and the elements. start
 * runs prepareMotion to derive the sweep vectors and the starting parameter, then a worker thread
 * calls advance about every 50 ms to place the mover, redraw and reverse at the ends. stop ends
 * the thread, and finish restores the lookup level that prepareMotion saved.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.geometry.Program;

import org.apache.log4j.Category;

public class Animator implements Runnable {

	static public final Category log = Category
			.getInstance("Animation");

	public de.telnetec.Cindy cindy;
	public Thread thread;
	public Program program;

	public double pi = Math.PI;

	private long lastTime;
	private volatile boolean running = false;
	private boolean resettle = false;
	public boolean suppressRegister = false;
	public de.telnetec.geometry.PGElement[] elements = new de.telnetec.geometry.PGElement[0];
	// 0: point on a conic, 1: point on a line or segment, 2: line through a point
	public int kind = 0;

	public de.telnetec.geometry.PGFlat mover;
	public de.telnetec.geometry.PGElement tracer;

	public de.telnetec.geometry.PGConic roadConic;
	public de.telnetec.geometry.PGFlat roadFlat;
	public AffineMatrix moverPoint = new AffineMatrix();
	public AffineMatrix offsetVec = new AffineMatrix();
	public AffineMatrix scratchVec = new AffineMatrix();
	public AffineMatrix centerVec = new AffineMatrix();
	public AffineMatrix segStartVec = new AffineMatrix();
	public AffineMatrix segEndVec = new AffineMatrix();
	public AffineMatrix currentPos = new AffineMatrix();
	public double radius;
	public double startX;
	public double startY;
	public double startZ;
	public double endX;
	public double endY;
	public double endZ;

	public void setCindy(Cindy c) {
		cindy = c;
	}

	public IntParameter animSpeed = new IntParameter("AnimSpeed", 500);
	private int direction = 1;

	/**
	 * progress is the parameter advance moves each tick: a fraction from 0 to 1 on a segment,
	 * otherwise an angle in radians.
	 */
	private double unusedAngle = 0, progress = 0;
	private double minAngle = 0, maxAngle = 0;
	private double step = 0, sinT, cosT;
	private LocusData locusData;
	private boolean clampedSegment = false;
	private boolean circularRange = false;
	public ViewPort construction;
	public boolean justStarted = false;
	public boolean paused = false;
	public boolean pendingStart = false;

	/**
	 * An interrupt ends the loop; while paused, advance is skipped and lastTime is not updated.
	 */
	public void run() {
		long now;
		while (running) {
			if (waitTick()) {
				return;
			}
			if (paused == false) {
				now = System.currentTimeMillis();
				advance(now - lastTime);
				lastTime = now;
			}
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public ViewPort getConstruction() {
		return construction;
	}

	public void setConstruction(ViewPort c) {
		construction = c;
	}

	public void setSpeed(int s) {
		animSpeed.setValue(s);
	}

	public boolean waitTick() {
		try {
			Thread.sleep(50);
			return false;
		} catch (InterruptedException ex) {
			running = false;
			return true;
		}
	}

	/**
	 * Gives a 200 ms pause at each turnaround; an interrupt only shortens it.
	 */
	public void settleDisplay() {
		try {
			cindy.display.refresh();
			Thread.sleep(200);
		} catch (InterruptedException ex) {
		}
	}

	/**
	 * Only a call made while not running prepares motion and starts a thread; later calls just
	 * reset the start flags and unpause.
	 */
	public void start() {
		if (!running) {
			prepareMotion();
			thread = new Thread(this);
			running = true;
			thread.start();
		}
		lastTime = System.currentTimeMillis();
		justStarted = true;
		pendingStart = true;
		paused = false;
	}

	private void interpolate(long now) {
		// The step depends only on animSpeed: at 500 it is 0.025, so one pass from end to end
		// takes 40 ticks.
		step = 0.00005 * animSpeed.getValue();
		currentPos.setReal((1 - progress) * segStartVec.re1
				+ progress * segEndVec.re1, (1 - progress) * segStartVec.re2
				+ progress * segEndVec.re2, 1);
	}

	public void advance(long now) {
		if (clampedSegment) {
			interpolate(now);
		} else {
			step = 0.00017453292519943296 * animSpeed.getValue();
			sinT = Math.sin(progress);
			cosT = Math.cos(progress);
			// At speed 500 the angle grows by about 0.0873 per tick. With centre c the point is c
			// + sin(t)*start + cos(t)*end, so for a conic, with start (r,0,0) and end (0,r,0), it
			// is (cx + r sin t, cy + r cos t).
			currentPos.setReal(sinT * startX + cosT * endX + centerVec.re1,
					sinT * startY + cosT * endY + centerVec.re2, sinT * startZ
							+ cosT * endZ + centerVec.re3);
		}
		locusData.placeElement(mover, currentPos);
		cindy.program.dispatchDrawable(locusData);
		if (resettle) {
			settleDisplay();
			resettle = false;
		}
		// While pendingStart is set, a frame where the tracer is undefined, or where there is no
		// tracer and not everything is visible, is not drawn and reverses direction, so the mover
		// turns back from that spot; on the first tick after start the flip happens once and
		// pendingStart is cleared.
		if (pendingStart
				&& ((tracer != null && tracer.isUndefined())
						|| (tracer == null && !cindy.program.allVisible))) {
			direction = (direction * (-1));
			if (justStarted)
				pendingStart = false;
		} else {
			cindy.display.prepare();
			cindy.display.render();
			cindy.display.flush();
		}
		justStarted = false;
		progress = progress + step * direction;
		// Past an end, a segment parameter is clamped to 0 or 1, and an arc angle is put 0.001
		// inside the bound it crossed; both reverse, and the next tick pauses through
		// settleDisplay.
		if (clampedSegment && progress > 1.0) {
			progress = 1.0;
			direction = (direction * (-1));
			resettle = true;
		}
		if (clampedSegment && progress < 0.0) {
			progress = 0.0;
			direction = (direction * (-1));
			resettle = true;
		}
		if (circularRange && progress > maxAngle) {
			progress = maxAngle - 0.001;
			direction = (direction * (-1));
			resettle = true;
		}
		if (circularRange && progress < minAngle) {
			progress = minAngle + 0.001;
			direction = (direction * (-1));
			resettle = true;
		}
	}

	public void prepareMotion() {
		clampedSegment = false;
		circularRange = false;
		// Runs only when the program is not already animating, so the lookup level is pushed once
		// for each finish.
		if (!program.animating) {
			if (kind == 1) {
				if (roadFlat instanceof de.telnetec.geometry.PGSegment) {
					clampedSegment = true;
					segStartVec.set(
							((de.telnetec.geometry.PGSegment) roadFlat).startHandle)
							.reciprocalThird();
					segEndVec.set(
							((de.telnetec.geometry.PGSegment) roadFlat).endHandle)
							.reciprocalThird();
					moverPoint.set(((de.telnetec.geometry.PGFlat) mover).coords)
							.reciprocalThird();
					// Solves mover = start + t(end - start) on whichever axis the segment spans
					// more, to avoid dividing by a tiny difference: start (0,0), end (4,1) and
					// mover (2,0.5) give dx1 = -4, dx2 = -2, t = 0.5.
					double dx1 = segStartVec.re1 - segEndVec.re1;
					double dx2 = segStartVec.re1 - moverPoint.re1;
					double dy1 = segStartVec.re2 - segEndVec.re2;
					double dy2 = segStartVec.re2 - moverPoint.re2;
					if (dx1 * dx1 > dy1 * dy1) {
						progress = dx2 / dx1;
					} else {
						progress = dy2 / dy1;
					}
				} else {
					centerVec.setReal(((de.telnetec.geometry.PGFlat) roadFlat).coords.re1, ((de.telnetec.geometry.PGFlat) roadFlat).coords.re2, ((de.telnetec.geometry.PGFlat) roadFlat).coords.re3)
							.sqrt();
					moverPoint.setReal(((de.telnetec.geometry.PGFlat) mover).coords.re1, ((de.telnetec.geometry.PGFlat) mover).coords.re2, ((de.telnetec.geometry.PGFlat) mover).coords.re3)
							.sqrt();
					// The reference vector is setProduct of the line and the point on a spherical
					// port or with no port, or of UNIT_Z and the line, scaled by scale/10, on a
					// Euclidean port.
					if (this.construction == null
							|| construction instanceof de.telnetec.ports.SphericalPort)
						offsetVec.setProduct(centerVec, moverPoint);
					if (construction instanceof de.telnetec.ports.EuclideanPort) {
						offsetVec.setProduct(AffineMatrix.UNIT_Z, ((de.telnetec.geometry.PGFlat) roadFlat).coords)
								.sqrt();
						double ra = ((de.telnetec.ports.EuclideanPort) construction).scale / 10;
						offsetVec.scale(ra);
					}
					startX = offsetVec.re1;
					startY = offsetVec.re2;
					startZ = offsetVec.re3;
					endX = moverPoint.re1;
					endY = moverPoint.re2;
					endZ = moverPoint.re3;
					// With progress 0 the sweep starts at moverPoint, and centerVec, used above as
					// scratch for the road, is zeroed because advance adds it to every position.
					progress = 0.0;
					centerVec.setReal(0, 0, 0);
				}
			}
			if (kind == 2) {
				moverPoint.setProduct(((de.telnetec.geometry.PGFlat) mover).coords,
						AffineMatrix.UNIT_Z).sqrt();
				// The offset is moverPoint's x,y turned a quarter turn, so the sweep rotates
				// moverPoint's x and y by progress while its z is scaled by cos(progress).
				offsetVec.setReal(-moverPoint.re2, moverPoint.re1, 0);
				startX = offsetVec.re1;
				startY = offsetVec.re2;
				startZ = offsetVec.re3;
				endX = moverPoint.re1;
				endY = moverPoint.re2;
				endZ = moverPoint.re3;
				progress = 0.0;
				centerVec.setReal(0, 0, 0);
			}
			if (kind == 0) {
				centerVec.setAdjointOf(roadConic.matrix)
						.reciprocalThird();
				moverPoint.set(((de.telnetec.geometry.PGFlat) mover).coords)
						.reciprocalThird();
				radius = Math.sqrt(
						(centerVec.re1 - moverPoint.re1)
								* (centerVec.re1 - moverPoint.re1)
								+ (centerVec.re2 - moverPoint.re2)
								* (centerVec.re2 - moverPoint.re2));
				startX = radius;
				startY = 0;
				startZ = 0;
				endX = 0;
				endY = radius;
				endZ = 0;
				// Chosen so that advance reproduces the mover's spot at the start: centre (0,0)
				// and mover (0,-2) give atan2(0,2) = 0, so progress is pi, and (2 sin pi, 2 cos
				// pi) = (0,-2).
				progress = (pi + Math.atan2(centerVec.re1 - moverPoint.re1,
						centerVec.re2 - moverPoint.re2));
				if (roadConic instanceof ArcDefinition) {
					circularRange = true;
					segStartVec.set(
							((ArcDefinition) roadConic).pointA)
							.reciprocalThird();
					double zz1 = pi
							+ Math.atan2(centerVec.re1 - segStartVec.re1,
									centerVec.re2 - segStartVec.re2);
					segEndVec.set(
							((ArcDefinition) roadConic).pointC)
							.reciprocalThird();
					double zz2 = pi
							+ Math.atan2(centerVec.re1 - segEndVec.re1,
									centerVec.re2 - segEndVec.re2);
					log.debug("WE " + minAngle);
					// Lifts zz2 above progress and lowers zz1 below it by 2 pi as needed; if the
					// range then spans more than 2 pi, the arc runs the other way and the
					// endpoints swap: progress pi, zz1 3pi/2 and zz2 pi/2 first give -pi/2..5pi/2,
					// then pi/2..3pi/2.
					if (zz2 < progress)
						maxAngle = zz2 + 2 * pi;
					else
						maxAngle = zz2;
					if (zz1 > progress)
						minAngle = zz1 - 2 * pi;
					else
						minAngle = zz1;
					if (maxAngle - minAngle > 2 * pi) {
						if (zz1 < progress)
							maxAngle = zz1 + 2 * pi;
						else
							maxAngle = zz1;
						if (zz2 > progress)
							minAngle = zz2 - 2 * pi;
						else
							minAngle = zz2;
					}
				}
			}
			direction = 1;
			log.debug("Register");
			// The level push and copy here must be undone by finish, which pulls 5 and copies 6 back
			// to 0.
			cindy.program.lookup.pushLevel(5);
			cindy.program.lookup.copyLevel(0, 6);
			program.animating = true;
		}
	}

	/**
	 * The worker is interrupted and joined unless stop runs on the worker itself, where joining
	 * would wait on its own thread; settleDisplay swallows the interrupt, but running is already
	 * false, so the loop still exits.
	 */
	public void stop() {
		if (running) {
			running = false;
			if (thread != null && Thread.currentThread() != thread) {
				thread.interrupt();
				try {
					thread.join();
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
			}
			finish();
		}
	}

	public void finish() {
		log.debug("Finishing");
		// Skipped when suppressRegister is set, leaving the level pushed in prepareMotion in
		// place.
		if (!suppressRegister) {
			cindy.program.lookup.pullLevel(5);
			cindy.program.lookup.copyLevel(6, 0);
		}
		cindy.display.redrawPorts();
		program.animating = false;
	}

	/**
	 * A conic road gives kind 0; any other road gives kind 1 for a point mover and 2 otherwise. A
	 * null tracer switches advance to the visibility test.
	 */
	public void configure(de.telnetec.geometry.PGElement m, de.telnetec.geometry.PGElement r, de.telnetec.geometry.PGElement t,
			int speed) {
		mover = (de.telnetec.geometry.PGFlat) m;
		if (r instanceof de.telnetec.geometry.PGConic) {
			roadConic = (de.telnetec.geometry.PGConic) r;
			kind = 0;
		} else {
			roadFlat = (de.telnetec.geometry.PGFlat) r;
			if (m instanceof de.telnetec.geometry.PGPoint) {
				kind = 1;
			} else {
				kind = 2;
			}
		}
		tracer = (de.telnetec.geometry.PGFlat) t;
		locusData = (LocusData) mover.construction;
		animSpeed.setValue(speed);
	}

	public void assignMover(de.telnetec.geometry.PGElement m, de.telnetec.geometry.PGElement r) {
		// Only the three listed pairings set kind and the road; any other pairing leaves both as
		// they were, while mover, cindy, program and locusData are still taken from m and tracer
		// is cleared.
		if (m instanceof de.telnetec.geometry.PGPoint
				&& r instanceof de.telnetec.geometry.PGLine) {
			kind = 1;
			roadFlat = (de.telnetec.geometry.PGFlat) r;
		}
		if (m instanceof de.telnetec.geometry.PGLine
				&& r instanceof de.telnetec.geometry.PGPoint) {
			kind = 2;
			roadFlat = (de.telnetec.geometry.PGFlat) r;
		}
		if (m instanceof de.telnetec.geometry.PGPoint
				&& r instanceof de.telnetec.geometry.PGConic) {
			kind = 0;
			roadConic = (de.telnetec.geometry.PGConic) r;
		}
		mover = (de.telnetec.geometry.PGFlat) m;
		if (mover != null) {
			cindy = ((de.telnetec.geometry.PGElement) mover).cindy;
			locusData = (LocusData) mover.construction;
			program = cindy.program;
		}
		tracer = null;
	}

	public void setFromLocus(de.telnetec.geometry.PGElement p) {
		mover = (de.telnetec.geometry.PGFlat) p.construction.getInputs()[0];
		tracer = p.construction.getInputs()[2];
		kind = ((de.telnetec.algorithms.Locus) p.construction).locusType;
		switch (kind) {
		case 1:
			roadFlat = (de.telnetec.geometry.PGFlat) p.construction.getInputs()[1];
			break;
		case 2:
			roadFlat = (de.telnetec.geometry.PGFlat) p.construction.getInputs()[1];
			break;
		case 0:
			roadConic = (de.telnetec.geometry.PGConic) p.construction.getInputs()[1];
			break;
		}
		if (mover != null) {
			cindy = ((de.telnetec.geometry.PGElement) mover).cindy;
			locusData = (LocusData) mover.construction;
			program = cindy.program;
		}

	}

	public void setProgram(Program p) {
		program = p;
	}

	/**
	 * Writes param entries from each element's toString; the road is the conic for kind 0, and the
	 * tracer entry appears only when there is one.
	 */
	public void writeParams(java.io.PrintWriter out) {
		out.println("<param  name     = mover");
		out.println("        value    = " + mover + ">");
		out.println("<param  name     = road");
		out.println("        value    = "
				+ (kind == 0 ? roadConic : roadFlat) + ">");
		if (tracer != null) {
			out.println("<param  name     = tracer");
			out.println("        value    = " + tracer + ">");
		}
		out.println("<param  name     = animspeed");
		out.println("        value    = \"" + animSpeed.value + "\">");
	}

}
