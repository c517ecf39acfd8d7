/*
 * Holds a vector of three complex components as six doubles plus an int state flag, and does
 * in-place arithmetic on it: scaling, component products, complex cross products, products with a
 * ComplexMatrix3, several normalizations that remove scale and phase, and distance tests that
 * ignore a common complex factor. Most mutators write into this and return it, so calls can be
 * chained, while set, clone, getNext and the interface hooks copy whole vectors. State becomes 1
 * through setZero or a failed invert, and 0 through setReal, setComponents and the normalizers
 * when they succeed; plain arithmetic leaves it alone. sameAs compares state, identicalTo does
 * not. solveLinear and solveLinearInverse derive vectors from cross products with a matrix and
 * pass them to that matrix's multiplyThrough, and solveLinearInverse shares one static scratch
 * vector under a lock.
 */
package app.animation;

import de.telnetec.math.Complex;

public final class AffineMatrix implements Flagged, Chainable, UndoHistory {
    /**
     * Component k is the complex number re<k> + i·im<k>, and every arithmetic method treats each
     * re/im pair as one complex value.
     */
    public double im1;
    public double im2;
    public double im3;
    /**
     * Is 1 after setZero or a failed invert and 0 after setReal, setComponents or a successful
     * normalization. add, scale, multiply and the lerps leave it unchanged, and set and sameAs
     * include it.
     */
    public int state;
    public double re1;
    public double re2;
    public double re3;
    /**
     * These are ordinary instances with public, non-final fields, so any in-place method called on
     * one, or with one as its target, changes it for every holder.
     */
    public static final AffineMatrix UNIT_X = new AffineMatrix(1.0d, 0.0d, 0.0d);
    public static final AffineMatrix UNIT_Y = new AffineMatrix(0.0d, 1.0d, 0.0d);
    public static final AffineMatrix UNIT_Z = new AffineMatrix(0.0d, 0.0d, 1.0d);
    public static final AffineMatrix ONES = new AffineMatrix(1.0d, 1.0d, 1.0d);
    /**
     * Built by the no-argument constructor, so its state is 0, whereas setZero leaves state 1;
     * sameAs(ZERO) is therefore false for a vector cleared by setZero even though isZero is true.
     */
    public static final AffineMatrix ZERO = new AffineMatrix();
    /**
     * Components come from the named Complex constants in the order shown; MIXED_B swaps the first
     * and third entries of MIXED_A.
     */
    public static final AffineMatrix MIXED_A = new AffineMatrix(Complex.OMEGA, Complex.ONE, Complex.OMEGA_SQUARED);
    public static final AffineMatrix MIXED_B = new AffineMatrix(Complex.OMEGA_SQUARED, Complex.ONE, Complex.OMEGA);
    /**
     * Shared static work vector; within this class only solveLinearInverse writes it, and it does
     * so while holding this vector's own monitor.
     */
    private static AffineMatrix scratchA = new AffineMatrix();
    private static AffineMatrix scratchB = new AffineMatrix();
    private static AffineMatrix scratchC = new AffineMatrix();
    public static final Complex COMPLEX_A = new Complex();
    public static final Complex COMPLEX_B = new Complex();
    public static final Complex COMPLEX_C = new Complex();
    public static final Complex COMPLEX_D = new Complex();
    public static final Complex COMPLEX_E = new Complex();

    /**
     * All six parts and state keep Java's default zero.
     */
    public AffineMatrix() {
    }

    /**
     * Only the real parts are given; the imaginary parts keep their default 0.
     */
    public AffineMatrix(double real1, double real2, double real3) {
        this.re1 = real1;
        this.re2 = real2;
        this.re3 = real3;
        this.state = 0;
    }

    public AffineMatrix(double real1, double imag1, double real2, double imag2, double real3, double imag3) {
        this.re1 = real1;
        this.im1 = imag1;
        this.re2 = real2;
        this.im2 = imag2;
        this.re3 = real3;
        this.im3 = imag3;
        this.state = 0;
    }

    /**
     * Copies the real and imaginary parts of the three Complex values; a null argument throws
     * NullPointerException.
     */
    public AffineMatrix(Complex a, Complex b, Complex c) {
        this.re1 = a.re;
        this.re2 = b.re;
        this.re3 = c.re;
        this.im1 = a.im;
        this.im2 = b.im;
        this.im3 = c.im;
        this.state = 0;
    }

    /**
     * Copies all seven fields, state included, with the same result as calling set on a fresh
     * vector.
     */
    public AffineMatrix(AffineMatrix source) {
        this.re1 = source.re1;
        this.re2 = source.re2;
        this.re3 = source.re3;
        this.im1 = source.im1;
        this.im2 = source.im2;
        this.im3 = source.im3;
        this.state = source.state;
    }

    /**
     * Copies the parent into this; any Chainable that is not an AffineMatrix throws
     * ClassCastException at the cast.
     */
    public void chain(Chainable parent) {
        set((AffineMatrix) parent);
    }

    /**
     * Copies every field, including state, and returns this; passing this as source leaves the
     * vector unchanged.
     */
    public AffineMatrix set(AffineMatrix source) {
        this.re1 = source.re1;
        this.re2 = source.re2;
        this.re3 = source.re3;
        this.im1 = source.im1;
        this.im2 = source.im2;
        this.im3 = source.im3;
        this.state = source.state;
        return this;
    }

    /**
     * Exact comparison of all six parts and of state. A NaN part never matches, and vectors that
     * differ only in state count as unequal; identicalTo skips state, and isSimilar allows a
     * tolerance.
     */
    public boolean sameAs(AffineMatrix other) {
        return this.re1 == other.re1 && this.re2 == other.re2 && this.re3 == other.re3 && this.im1 == other.im1 && this.im2 == other.im2 && this.im3 == other.im3 && this.state == other.state;
    }

    /**
     * Returns an independent copy made by the copy constructor, state included.
     */
    @Override
    public Object clone() {
        return new AffineMatrix(this);
    }

    /**
     * Treats the argument as an AffineMatrix and reports exact equality through sameAs.
     */
    @Override
    public boolean accepts(Object value) {
        return sameAs((AffineMatrix) value);
    }

    /**
     * Copies in the opposite direction to setDefault: this vector's fields, state included, are
     * written into the argument, and this itself is not changed.
     */
    @Override
    public void setValue(Object value) {
        ((AffineMatrix) value).set(this);
    }

    /**
     * Overwrites this with the argument's fields, state included.
     */
    @Override
    public void setDefault(Object value) {
        set((AffineMatrix) value);
    }

    /**
     * Each call builds three new Complex objects, so changing them does not reach this vector.
     */
    public Complex[] toComplexArray() {
        return new Complex[]{new Complex(this.re1, this.im1), new Complex(this.re2, this.im2), new Complex(this.re3, this.im3)};
    }

    /**
     * Makes the vector purely real, with all imaginary parts 0, and clears state to 0.
     */
    public AffineMatrix setReal(double real1, double real2, double real3) {
        this.re1 = real1;
        this.im1 = 0.0d;
        this.re2 = real2;
        this.im2 = 0.0d;
        this.re3 = real3;
        this.im3 = 0.0d;
        this.state = 0;
        return this;
    }

    /**
     * Arguments come in the order re1, im1, re2, im2, re3, im3; state is cleared to 0.
     */
    public AffineMatrix setComponents(double real1, double imag1, double real2, double imag2, double real3, double imag3) {
        this.re1 = real1;
        this.re2 = real2;
        this.re3 = real3;
        this.im1 = imag1;
        this.im2 = imag2;
        this.im3 = imag3;
        this.state = 0;
        return this;
    }

    /**
     * Zeroes every part and sets state to 1. The normalizing methods call it when they meet a zero
     * divisor, so state 1 marks a vector that could not be normalized.
     */
    public AffineMatrix setZero() {
        this.re1 = 0.0d;
        this.re2 = 0.0d;
        this.re3 = 0.0d;
        this.im1 = 0.0d;
        this.im2 = 0.0d;
        this.im3 = 0.0d;
        this.state = 1;
        return this;
    }

    /**
     * Copies the three complex entries of source whose second index is 2 (re02/im02, re12/im12,
     * re22/im22); state keeps its value.
     */
    public AffineMatrix setFromMatrix(ComplexMatrix3 source) {
        this.re1 = source.re02;
        this.re2 = source.re12;
        this.re3 = source.re22;
        this.im1 = source.im02;
        this.im2 = source.im12;
        this.im3 = source.im22;
        return this;
    }

    /**
     * Multiplies every part by a real factor, which scales each component's modulus; a positive
     * factor keeps each phase.
     */
    public AffineMatrix scale(double factor) {
        this.re1 *= factor;
        this.im1 *= factor;
        this.re2 *= factor;
        this.im2 *= factor;
        this.re3 *= factor;
        this.im3 *= factor;
        return this;
    }

    /**
     * Multiplies each component by c. The new parts go into temporaries first because the
     * imaginary formula still needs the old real part; for example (1+2i)·(3+4i) gives real 3−8 =
     * −5 and imaginary 6+4 = 10.
     */
    public AffineMatrix multiply(Complex c) {
        double newRe = (this.re1 * c.re) - (this.im1 * c.im);
        double newIm = (this.im1 * c.re) + (this.re1 * c.im);
        this.re1 = newRe;
        this.im1 = newIm;
        double newRe2 = (this.re2 * c.re) - (this.im2 * c.im);
        double newIm2 = (this.im2 * c.re) + (this.re2 * c.im);
        this.re2 = newRe2;
        this.im2 = newIm2;
        double newRe3 = (this.re3 * c.re) - (this.im3 * c.im);
        double newIm3 = (this.im3 * c.re) + (this.re3 * c.im);
        this.re3 = newRe3;
        this.im3 = newIm3;
        return this;
    }

    /**
     * Same as multiply(Complex), with the factor passed as separate real and imaginary parts so no
     * Complex object is needed.
     */
    public AffineMatrix multiplyParts(double re, double im) {
        double newRe = (this.re1 * re) - (this.im1 * im);
        double newIm = (this.im1 * re) + (this.re1 * im);
        this.re1 = newRe;
        this.im1 = newIm;
        double newRe2 = (this.re2 * re) - (this.im2 * im);
        double newIm2 = (this.im2 * re) + (this.re2 * im);
        this.re2 = newRe2;
        this.im2 = newIm2;
        double newRe3 = (this.re3 * re) - (this.im3 * im);
        double newIm3 = (this.im3 * re) + (this.re3 * im);
        this.re3 = newRe3;
        this.im3 = newIm3;
        return this;
    }

    /**
     * Divides every part by a real divisor; a zero divisor follows IEEE double rules and gives
     * infinite or NaN parts, not an exception.
     */
    public AffineMatrix divide(double divisor) {
        this.re1 /= divisor;
        this.im1 /= divisor;
        this.re2 /= divisor;
        this.im2 /= divisor;
        this.re3 /= divisor;
        this.im3 /= divisor;
        return this;
    }

    /**
     * Component-wise sum into this. State keeps its value, so a vector cleared by setZero still
     * reports state 1 after add.
     */
    public AffineMatrix add(AffineMatrix other) {
        this.re1 += other.re1;
        this.re2 += other.re2;
        this.re3 += other.re3;
        this.im1 += other.im1;
        this.im2 += other.im2;
        this.im3 += other.im3;
        return this;
    }

    public AffineMatrix subtract(AffineMatrix other) {
        this.re1 -= other.re1;
        this.re2 -= other.re2;
        this.re3 -= other.re3;
        this.im1 -= other.im1;
        this.im2 -= other.im2;
        this.im3 -= other.im3;
        return this;
    }

    /**
     * Stores the complex cross product a × b without conjugation: the first component is a2·b3 −
     * a3·b2, and the others follow cyclically. Each part is stored as soon as it is computed while
     * later parts still read a and b, so this must not be a or b; multiplyAssign handles the
     * in-place case.
     */
    public AffineMatrix setProduct(AffineMatrix a, AffineMatrix b) {
        this.re1 = (a.re2 * b.re3) - (a.im2 * b.im3) - (a.re3 * b.re2) + (a.im3 * b.im2);
        this.im1 = (a.re2 * b.im3) + (a.im2 * b.re3) - (a.re3 * b.im2) - (a.im3 * b.re2);
        this.re2 = (a.re3 * b.re1) - (a.im3 * b.im1) - (a.re1 * b.re3) + (a.im1 * b.im3);
        this.im2 = (a.re3 * b.im1) + (a.im3 * b.re1) - (a.re1 * b.im3) - (a.im1 * b.re3);
        this.re3 = (a.re1 * b.re2) - (a.im1 * b.im2) - (a.re2 * b.re1) + (a.im2 * b.im1);
        this.im3 = (a.re1 * b.im2) + (a.im1 * b.re2) - (a.re2 * b.im1) - (a.im2 * b.re1);
        return this;
    }

    /**
     * In-place cross product this × other, with all six parts computed into temporaries before any
     * is stored. For example UNIT_X × UNIT_Y gives (0, 0, 1), because only the third component,
     * 1·1 − 0·0, is non-zero.
     */
    public AffineMatrix multiplyAssign(AffineMatrix other) {
        double newRe1 = (this.re2 * other.re3) - (this.im2 * other.im3) - (this.re3 * other.re2) + (this.im3 * other.im2);
        double newIm1 = (this.re2 * other.im3) + (this.im2 * other.re3) - (this.re3 * other.im2) - (this.im3 * other.re2);
        double newRe2 = (this.re3 * other.re1) - (this.im3 * other.im1) - (this.re1 * other.re3) + (this.im1 * other.im3);
        double newIm2 = (this.re3 * other.im1) + (this.im3 * other.re1) - (this.re1 * other.im3) - (this.im1 * other.re3);
        double newRe3 = (this.re1 * other.re2) - (this.im1 * other.im2) - (this.re2 * other.re1) + (this.im2 * other.im1);
        double newIm3 = (this.re1 * other.im2) + (this.im1 * other.re2) - (this.re2 * other.im1) - (this.im2 * other.re1);
        this.re1 = newRe1;
        this.re2 = newRe2;
        this.re3 = newRe3;
        this.im1 = newIm1;
        this.im2 = newIm2;
        this.im3 = newIm3;
        return this;
    }

    /**
     * Replaces this with the matrix product a · this, taking a's first index as the row: component
     * k is the sum over j of a(k−1, j−1) times component j, expanded into real and imaginary
     * parts. Temporaries are needed because every new component reads all three old ones.
     */
    public AffineMatrix preMultiply(ComplexMatrix3 a) {
        double newRe1 = (((((a.re00 * this.re1) + (a.re01 * this.re2)) + (a.re02 * this.re3)) - (a.im00 * this.im1)) - (a.im01 * this.im2)) - (a.im02 * this.im3);
        double newIm1 = (((a.re00 * this.im1) + (a.re01 * this.im2)) + (a.re02 * this.im3)) + (a.im00 * this.re1) + (a.im01 * this.re2) + (a.im02 * this.re3);
        double newRe2 = (((((a.re10 * this.re1) + (a.re11 * this.re2)) + (a.re12 * this.re3)) - (a.im10 * this.im1)) - (a.im11 * this.im2)) - (a.im12 * this.im3);
        double newIm2 = (((a.re10 * this.im1) + (a.re11 * this.im2)) + (a.re12 * this.im3)) + (a.im10 * this.re1) + (a.im11 * this.re2) + (a.im12 * this.re3);
        double newRe3 = (((((a.re20 * this.re1) + (a.re21 * this.re2)) + (a.re22 * this.re3)) - (a.im20 * this.im1)) - (a.im21 * this.im2)) - (a.im22 * this.im3);
        double newIm3 = (((a.re20 * this.im1) + (a.re21 * this.im2)) + (a.re22 * this.im3)) + (a.im20 * this.re1) + (a.im21 * this.re2) + (a.im22 * this.re3);
        this.re1 = newRe1;
        this.re2 = newRe2;
        this.re3 = newRe3;
        this.im1 = newIm1;
        this.im2 = newIm2;
        this.im3 = newIm3;
        return this;
    }

    /**
     * Like preMultiply but with a's indices swapped, so it computes the unconjugated transpose of
     * a times this, which equals the row vector this times a.
     */
    public AffineMatrix postMultiply(ComplexMatrix3 a) {
        double newRe1 = (((((a.re00 * this.re1) + (a.re10 * this.re2)) + (a.re20 * this.re3)) - (a.im00 * this.im1)) - (a.im10 * this.im2)) - (a.im20 * this.im3);
        double newIm1 = (((a.re00 * this.im1) + (a.re10 * this.im2)) + (a.re20 * this.im3)) + (a.im00 * this.re1) + (a.im10 * this.re2) + (a.im20 * this.re3);
        double newRe2 = (((((a.re01 * this.re1) + (a.re11 * this.re2)) + (a.re21 * this.re3)) - (a.im01 * this.im1)) - (a.im11 * this.im2)) - (a.im21 * this.im3);
        double newIm2 = (((a.re01 * this.im1) + (a.re11 * this.im2)) + (a.re21 * this.im3)) + (a.im01 * this.re1) + (a.im11 * this.re2) + (a.im21 * this.re3);
        double newRe3 = (((((a.re02 * this.re1) + (a.re12 * this.re2)) + (a.re22 * this.re3)) - (a.im02 * this.im1)) - (a.im12 * this.im2)) - (a.im22 * this.im3);
        double newIm3 = (((a.re02 * this.im1) + (a.re12 * this.im2)) + (a.re22 * this.im3)) + (a.im02 * this.re1) + (a.im12 * this.re2) + (a.im22 * this.re3);
        this.re1 = newRe1;
        this.re2 = newRe2;
        this.re3 = newRe3;
        this.im1 = newIm1;
        this.im2 = newIm2;
        this.im3 = newIm3;
        return this;
    }

    /**
     * Writes the same product as postMultiply (transpose of matrix times vector) straight into
     * this. Parts are stored one by one while vector is still being read, so this must not be the
     * same object as vector; postMultiply is the in-place form.
     */
    public AffineMatrix applyMatrix(ComplexMatrix3 matrix, AffineMatrix vector) {
        this.re1 = ((((matrix.re00 * vector.re1) - (matrix.im00 * vector.im1)) + (matrix.re10 * vector.re2)) - (matrix.im10 * vector.im2)) + (matrix.re20 * vector.re3) - (matrix.im20 * vector.im3);
        this.re2 = ((((matrix.re01 * vector.re1) - (matrix.im01 * vector.im1)) + (matrix.re11 * vector.re2)) - (matrix.im11 * vector.im2)) + (matrix.re21 * vector.re3) - (matrix.im21 * vector.im3);
        this.re3 = ((((matrix.re02 * vector.re1) - (matrix.im02 * vector.im1)) + (matrix.re12 * vector.re2)) - (matrix.im12 * vector.im2)) + (matrix.re22 * vector.re3) - (matrix.im22 * vector.im3);
        this.im1 = (matrix.re00 * vector.im1) + (matrix.im00 * vector.re1) + (matrix.re10 * vector.im2) + (matrix.im10 * vector.re2) + (matrix.re20 * vector.im3) + (matrix.im20 * vector.re3);
        this.im2 = (matrix.re01 * vector.im1) + (matrix.im01 * vector.re1) + (matrix.re11 * vector.im2) + (matrix.im11 * vector.re2) + (matrix.re21 * vector.im3) + (matrix.im21 * vector.re3);
        this.im3 = (matrix.re02 * vector.im1) + (matrix.im02 * vector.re1) + (matrix.re12 * vector.im2) + (matrix.im12 * vector.re2) + (matrix.re22 * vector.im3) + (matrix.im22 * vector.re3);
        return this;
    }

    /**
     * Does not modify this: this only feeds cross products, whose results, together with vl and
     * Vr, are handed to ml.multiplyThrough, and vl and Vr are also rescaled directly along the
     * way. Each call allocates its own five work vectors, so no lock is needed here.
     */
    public AffineMatrix solveLinear(ComplexMatrix3 ml, AffineMatrix vl, AffineMatrix Vr) {
        AffineMatrix adj = new AffineMatrix();
        AffineMatrix one = new AffineMatrix();
        AffineMatrix two = new AffineMatrix();
        AffineMatrix dm = new AffineMatrix();
        AffineMatrix cm = new AffineMatrix();
        // cm is the cross product of ml's entry triples with second index 1 and 0 (or its
        // fallback), scaled by reciprocalLargest so that its largest component becomes 4, or
        // zeroed if it is zero.
        cm.setAdjointOf(ml).reciprocalLargest();
        // In the positive-real case a single multiplyThrough call with the scaled this × cm is
        // made; the other branch makes three calls.
        if (ml.isPositiveReal()) {
            adj.setProduct(this, cm);
            adj.reciprocalLargest();
            ml.multiplyThrough(adj, vl, Vr);
        } else {
            ml.multiplyThrough(UNIT_Z, vl, Vr);
            // sqrt scales vl and Vr to unit length, so one and two below are the sum and the
            // difference of two unit vectors.
            vl.sqrt();
            Vr.sqrt();
            one.set(vl).add(Vr);
            two.set(vl).subtract(Vr);
            // dm is built from one and cm and is passed before vl is phase-normalized for the
            // branch test below.
            dm.setProduct(one, cm);
            ml.multiplyThrough(dm, vl, Vr);
            // After sqrtOfReciprocal vl has length 1 and its largest component is real and
            // positive, so hasZeroImaginary tests whether the whole vector is real within 1e-6;
            // the real case pairs one with this, otherwise two is used.
            vl.sqrtOfReciprocal();
            if (vl.hasZeroImaginary()) {
                adj.setProduct(one, this);
                adj.reciprocalLargest();
                ml.multiplyThrough(adj, vl, Vr);
            } else {
                adj.setProduct(two, this);
                adj.reciprocalLargest();
                ml.multiplyThrough(adj, vl, Vr);
            }
        }
        return this;
    }

    /**
     * Writes nothing into this. It forms this × w, where w is (ml.re02 + i·ml.im02, ml.re12 +
     * i·ml.im12, −ml.re00 − i·ml.im00), scales the result so its largest component is 4, and
     * passes it with vl and Vr to ml.multiplyThrough.
     */
    public AffineMatrix solveLinearInverse(ComplexMatrix3 ml, AffineMatrix vl, AffineMatrix Vr) {
        double a31 = ml.re02;
        double b31 = ml.im02;
        double a32 = ml.re12;
        double b32 = ml.im12;
        double a11 = -ml.re00;
        double b11 = -ml.im00;
        // scratchA is one static vector shared by every caller, so filling it and handing it to
        // multiplyThrough both happen under its lock; a concurrent call could otherwise overwrite
        // it in between.
        synchronized (scratchA) {
            scratchA.re1 = (this.re2 * a11) - (this.im2 * b11) - (this.re3 * a32) + (this.im3 * b32);
            scratchA.im1 = (this.re2 * b11) + (this.im2 * a11) - (this.re3 * b32) - (this.im3 * a32);
            scratchA.re2 = (this.re3 * a31) - (this.im3 * b31) - (this.re1 * a11) + (this.im1 * b11);
            scratchA.im2 = (this.re3 * b31) + (this.im3 * a31) - (this.re1 * b11) - (this.im1 * a11);
            scratchA.re3 = (this.re1 * a32) - (this.im1 * b32) - (this.re2 * a31) + (this.im2 * b31);
            scratchA.im3 = (this.re1 * b32) + (this.im1 * a32) - (this.re2 * b31) - (this.im2 * a31);
            scratchA.reciprocalLargest();
            ml.multiplyThrough(scratchA, vl, Vr);
        }
        return this;
    }

    /**
     * Stores (m01, m11, m21) × (m02, m12, m22), the unconjugated cross product of mat's entry
     * triples with second index 1 and 2. When its squared length is at most 1e-10, which is a
     * length of about 1e-5, a fallback vector is chosen instead.
     */
    public AffineMatrix setCofactorOf(ComplexMatrix3 mat) {
        this.re1 = (mat.re11 * mat.re22) - (mat.im11 * mat.im22) - (mat.re21 * mat.re12) + (mat.im21 * mat.im12);
        this.im1 = (mat.re11 * mat.im22) + (mat.im11 * mat.re22) - (mat.re21 * mat.im12) - (mat.im21 * mat.re12);
        this.re2 = (mat.re21 * mat.re02) - (mat.im21 * mat.im02) - (mat.re01 * mat.re22) + (mat.im01 * mat.im22);
        this.im2 = (mat.re21 * mat.im02) + (mat.im21 * mat.re02) - (mat.re01 * mat.im22) - (mat.im01 * mat.re22);
        this.re3 = (mat.re01 * mat.re12) - (mat.im01 * mat.im12) - (mat.re11 * mat.re02) + (mat.im11 * mat.im02);
        this.im3 = (mat.re01 * mat.im12) + (mat.im01 * mat.re12) - (mat.re11 * mat.im02) - (mat.im11 * mat.re02);
        if (normSquared() > 1.0E-10d) {
            return this;
        }
        // degenerate result: fall back to a vector built from a non-vanishing entry
        if ((mat.re22 * mat.re22) + (mat.im22 * mat.im22) > 1.0E-10d) {
            // (0, −m22, m12) has a zero unconjugated dot product with the triple (m02, m12, m22),
            // since −m22·m12 + m12·m22 = 0.
            this.re1 = 0.0d;
            this.im1 = 0.0d;
            this.re2 = -mat.re22;
            this.im2 = -mat.im22;
            this.re3 = mat.re12;
            this.im3 = mat.im12;
            return this;
        }
        // Reached when m22 is also tiny: (0, −m21, m11) has a zero unconjugated dot product with
        // (m01, m11, m21).
        if ((mat.re11 * mat.re11) + (mat.im11 * mat.im11) > 1.0E-10d) {
            this.re1 = 0.0d;
            this.im1 = 0.0d;
            this.re2 = -mat.re21;
            this.im2 = -mat.im21;
            this.re3 = mat.re11;
            this.im3 = mat.im11;
            return this;
        }
        // With m00 nearly zero, (1, 0, 0) has a near-zero unconjugated dot product with the triple
        // (m00, m10, m20).
        if ((mat.re00 * mat.re00) + (mat.im00 * mat.im00) < 1.0E-10d) {
            this.re1 = 1.0d;
            this.im1 = 0.0d;
            this.re2 = 0.0d;
            this.im2 = 0.0d;
            this.re3 = 0.0d;
            this.im3 = 0.0d;
            return this;
        }
        // Otherwise (0, −m20, m10) has a zero unconjugated dot product with (m00, m10, m20).
        this.re1 = 0.0d;
        this.im1 = 0.0d;
        this.re2 = -mat.re20;
        this.im2 = -mat.im20;
        this.re3 = mat.re10;
        this.im3 = mat.im10;
        return this;
    }

    /**
     * Stores (m01, m11, m21) × (m00, m10, m20), the unconjugated cross product of the entry
     * triples with second index 1 and 0. If every part of it is within 1e-10 of zero, it falls
     * back to (m02, m12, 0); state is never touched.
     */
    public AffineMatrix setAdjointOf(ComplexMatrix3 mat) {
        this.re1 = (mat.re11 * mat.re20) - (mat.im11 * mat.im20) - (mat.re21 * mat.re10) + (mat.im21 * mat.im10);
        this.im1 = (mat.re11 * mat.im20) + (mat.im11 * mat.re20) - (mat.re21 * mat.im10) - (mat.im21 * mat.re10);
        this.re2 = (mat.re21 * mat.re00) - (mat.im21 * mat.im00) - (mat.re01 * mat.re20) + (mat.im01 * mat.im20);
        this.im2 = (mat.re21 * mat.im00) + (mat.im21 * mat.re00) - (mat.re01 * mat.im20) - (mat.im01 * mat.re20);
        this.re3 = (mat.re01 * mat.re10) - (mat.im01 * mat.im10) - (mat.re11 * mat.re00) + (mat.im11 * mat.im00);
        this.im3 = (mat.re01 * mat.im10) + (mat.im01 * mat.re10) - (mat.re11 * mat.im00) - (mat.im11 * mat.re00);
        if (isNearZeroAll()) {
            this.re1 = mat.re02;
            this.im1 = mat.im02;
            this.re2 = mat.re12;
            this.im2 = mat.im12;
            this.re3 = 0.0d;
            this.im3 = 0.0d;
        }
        return this;
    }

    /**
     * Divides every component by the first, which becomes exactly 1 + 0i; each quotient is
     * computed as x·conj(c1)/|c1|², so (2, 4, 6i) becomes (1, 2, 3i). A first component that is
     * exactly zero zeroes the whole vector with state 1; otherwise state ends as 0.
     */
    public AffineMatrix reciprocalFirst() {
        this.state = 0;
        double d1 = (this.re1 * this.re1) + (this.im1 * this.im1);
        if (this.re1 == 0.0d && this.im1 == 0.0d) {
            setZero();
        } else {
            double newRe2 = ((this.re2 * this.re1) + (this.im2 * this.im1)) / d1;
            double newIm2 = (((-this.re2) * this.im1) + (this.im2 * this.re1)) / d1;
            this.re2 = newRe2;
            this.im2 = newIm2;
            double newRe3 = ((this.re3 * this.re1) + (this.im3 * this.im1)) / d1;
            double newIm3 = (((-this.re3) * this.im1) + (this.im3 * this.re1)) / d1;
            this.re3 = newRe3;
            this.im3 = newIm3;
            this.re1 = 1.0d;
            this.im1 = 0.0d;
        }
        return this;
    }

    /**
     * Same as reciprocalFirst with the second component as divisor: the first and third are
     * divided and the second is set to 1.
     */
    public AffineMatrix reciprocalSecond() {
        this.state = 0;
        double d2 = (this.re2 * this.re2) + (this.im2 * this.im2);
        if (this.re2 == 0.0d && this.im2 == 0.0d) {
            setZero();
        } else {
            double newRe1 = ((this.re1 * this.re2) + (this.im1 * this.im2)) / d2;
            double newIm1 = (((-this.re1) * this.im2) + (this.im1 * this.re2)) / d2;
            this.re1 = newRe1;
            this.im1 = newIm1;
            double newRe3 = ((this.re3 * this.re2) + (this.im3 * this.im2)) / d2;
            double newIm3 = (((-this.re3) * this.im2) + (this.im3 * this.re2)) / d2;
            this.re3 = newRe3;
            this.im3 = newIm3;
            this.re2 = 1.0d;
            this.im2 = 0.0d;
        }
        return this;
    }

    /**
     * Same as reciprocalFirst with the third component as divisor; it fails only when both parts
     * of the third are exactly zero.
     */
    public AffineMatrix reciprocalThird() {
        this.state = 0;
        double d3 = (this.re3 * this.re3) + (this.im3 * this.im3);
        if (this.re3 == 0.0d && this.im3 == 0.0d) {
            setZero();
        } else {
            double newRe2 = ((this.re2 * this.re3) + (this.im2 * this.im3)) / d3;
            double newIm2 = (((-this.re2) * this.im3) + (this.im2 * this.re3)) / d3;
            this.re2 = newRe2;
            this.im2 = newIm2;
            double newRe1 = ((this.re1 * this.re3) + (this.im1 * this.im3)) / d3;
            double newIm1 = (((-this.re1) * this.im3) + (this.im1 * this.re3)) / d3;
            this.re1 = newRe1;
            this.im1 = newIm1;
            this.re3 = 1.0d;
            this.im3 = 0.0d;
        }
        return this;
    }

    /**
     * Normalizes instead of taking a root: divides every part by the Euclidean length, so (3, 4,
     * 0) with zero imaginary parts becomes (0.6, 0.8, 0). A vector of length zero goes through
     * setZero and ends with state 1; otherwise state is 0.
     */
    public AffineMatrix sqrt() {
        this.state = 0;
        double norm = normSquared();
        if (norm != 0.0d) {
            divide(Math.sqrt(norm));
        } else {
            setZero();
        }
        return this;
    }

    /**
     * Divides every component by the one with the largest modulus and multiplies by 4, computed as
     * x·conj(a)/(|a|²/4), so that component ends at 4 + 0i. Only a strictly larger modulus
     * replaces the pivot, so ties keep the earlier component. Example: (0, 2i, 1) has pivot 2i and
     * d = 1, and becomes (0, 4, −2i).
     */
    public AffineMatrix reciprocalLargest() {
        double a = this.re1;
        double b = this.im1;
        this.state = 0;
        if ((this.re2 * this.re2) + (this.im2 * this.im2) > (a * a) + (b * b)) {
            a = this.re2;
            b = this.im2;
        }
        if ((this.re3 * this.re3) + (this.im3 * this.im3) > (a * a) + (b * b)) {
            a = this.re3;
            b = this.im3;
        }
        double d = ((a * a) + (b * b)) / 4.0d;
        if (d != 0.0d) {
            double newRe1 = ((this.re1 * a) + (this.im1 * b)) / d;
            double newIm1 = (((-this.re1) * b) + (this.im1 * a)) / d;
            this.re1 = newRe1;
            this.im1 = newIm1;
            double newRe2 = ((this.re2 * a) + (this.im2 * b)) / d;
            double newIm2 = (((-this.re2) * b) + (this.im2 * a)) / d;
            this.re2 = newRe2;
            this.im2 = newIm2;
            double newRe3 = ((this.re3 * a) + (this.im3 * b)) / d;
            double newIm3 = (((-this.re3) * b) + (this.im3 * a)) / d;
            this.re3 = newRe3;
            this.im3 = newIm3;
        } else {
            setZero();
        }
        return this;
    }

    /**
     * Scales the same way as reciprocalLargest and returns true on success, but it refuses any
     * pivot whose squared modulus divided by 4 is below 1e-17, not just an exact zero.
     */
    public boolean invert(int key) {
        double a = this.re1;
        double b = this.im1;
        if ((this.re2 * this.re2) + (this.im2 * this.im2) > (a * a) + (b * b)) {
            a = this.re2;
            b = this.im2;
        }
        if ((this.re3 * this.re3) + (this.im3 * this.im3) > (a * a) + (b * b)) {
            a = this.re3;
            b = this.im3;
        }
        double d = ((a * a) + (b * b)) / 4.0d;
        // a non-zero key or a nearly vanishing vector clears it and reports failure
        if (key != 0 || d < 1.0E-17d) {
            this.re1 = 0.0d;
            this.im1 = 0.0d;
            this.re2 = 0.0d;
            this.im2 = 0.0d;
            this.re3 = 0.0d;
            this.im3 = 0.0d;
            this.state = 1;
            return false;
        }
        this.state = 0;
        if (d != 0.0d) {
            double newRe1 = ((this.re1 * a) + (this.im1 * b)) / d;
            double newIm1 = (((-this.re1) * b) + (this.im1 * a)) / d;
            this.re1 = newRe1;
            this.im1 = newIm1;
            double newRe2 = ((this.re2 * a) + (this.im2 * b)) / d;
            double newIm2 = (((-this.re2) * b) + (this.im2 * a)) / d;
            this.re2 = newRe2;
            this.im2 = newIm2;
            double newRe3 = ((this.re3 * a) + (this.im3 * b)) / d;
            double newIm3 = (((-this.re3) * b) + (this.im3 * a)) / d;
            this.re3 = newRe3;
            this.im3 = newIm3;
        }
        return true;
    }

    /**
     * reciprocalLargest removes scale and phase by turning the largest component into 4, then sqrt
     * scales to length 1. The result is a unit vector whose largest component is real and
     * positive, so two vectors that differ only by a non-zero complex factor end with the same
     * parts, up to rounding.
     */
    public AffineMatrix sqrtOfReciprocal() {
        reciprocalLargest();
        sqrt();
        return this;
    }

    /**
     * Prints each component as re+i*im using Java's default double text; for example, UNIT_X
     * prints as [1.0+i*0.0,0.0+i*0.0,0.0+i*0.0].
     */
    public String toString() {
        return "[" + this.re1 + "+i*" + this.im1 + "," + this.re2 + "+i*" + this.im2 + "," + this.re3 + "+i*" + this.im3 + "]";
    }

    /**
     * True when both parts of the third component lie strictly inside (−1e-6, 1e-6); each part is
     * tested on its own rather than the modulus.
     */
    public boolean thirdIsZero() {
        return this.re3 < 1.0E-6d && this.re3 > -1.0E-6d && this.im3 < 1.0E-6d && this.im3 > -1.0E-6d;
    }

    /**
     * Compares only the absolute real parts of the first two components and ignores imaginary
     * parts, so (5i, 1, 0) reports true.
     */
    public boolean firstLessThanSecond() {
        return (this.re1 < 0.0d ? -this.re1 : this.re1) < (this.re2 < 0.0d ? -this.re2 : this.re2);
    }

    /**
     * Uses the phase-invariant distance, so vectors that differ by a complex factor count as
     * similar. That distance is 0 when either vector is zero, so a zero vector is similar to every
     * vector.
     */
    public boolean isSimilar(AffineMatrix m1) {
        return distance(m1) < 1.0E-7d;
    }

    /**
     * True when all three imaginary parts lie strictly within 1e-6 of zero.
     */
    public boolean hasZeroImaginary() {
        return this.im1 < 1.0E-6d && this.im1 > -1.0E-6d && this.im2 < 1.0E-6d && this.im2 > -1.0E-6d && this.im3 < 1.0E-6d && this.im3 > -1.0E-6d;
    }

    /**
     * Exact equality of the six parts that ignores state; sameAs also compares state.
     */
    public boolean identicalTo(AffineMatrix m1) {
        return m1.re1 == this.re1 && m1.re2 == this.re2 && m1.re3 == this.re3 && m1.im1 == this.im1 && m1.im2 == this.im2 && m1.im3 == this.im3;
    }

    /**
     * Exact test: −0.0 counts as zero because −0.0 == 0.0 in Java, and any NaN part makes the
     * result false.
     */
    public boolean isZero() {
        return this.re1 == 0.0d && this.re2 == 0.0d && this.re3 == 0.0d && this.im1 == 0.0d && this.im2 == 0.0d && this.im3 == 0.0d;
    }

    /**
     * Returns 1, 2 or 3 for the component with the largest squared modulus. A tie never picks 1:
     * (1, 1, 0) gives 2, because d1 > d2 fails and d2 > d3 holds, and the zero vector gives 3.
     */
    public int largestIndex() {
        double d1 = (this.re1 * this.re1) + (this.im1 * this.im1);
        double d2 = (this.re2 * this.re2) + (this.im2 * this.im2);
        double d3 = (this.re3 * this.re3) + (this.im3 * this.im3);
        if (d1 > d2 && d1 > d3) {
            return 1;
        }
        return d2 > d3 ? 2 : 3;
    }

    public double normSquared() {
        return (this.re1 * this.re1) + (this.im1 * this.im1) + (this.re2 * this.re2) + (this.im2 * this.im2) + (this.re3 * this.re3) + (this.im3 * this.im3);
    }

    /**
     * Sums the same six squares as normSquared in a different order, so the two results can differ
     * only by rounding.
     */
    public double normSquaredAlt() {
        return (this.im1 * this.im1) + (this.re1 * this.re1) + (this.im2 * this.im2) + (this.re2 * this.re2) + (this.im3 * this.im3) + (this.re3 * this.re3);
    }

    /**
     * Delegates to phaseInvariantDistance, so this distance ignores length and any common complex
     * factor.
     */
    public double distance(AffineMatrix m2) {
        return phaseInvariantDistance(m2);
    }

    // distance of the normalized vectors after aligning their phases, up to sign
    public double phaseInvariantDistance(AffineMatrix m2) {
        // If either vector has length zero, the method returns 0 at once, before any division by
        // mag1 or mag2.
        double mag2 = Math.sqrt(m2.normSquared());
        double mag1 = Math.sqrt(normSquared());
        if (mag2 == 0.0d || mag1 == 0.0d) {
            return 0.0d;
        }
        // dotRe + i·dotIm is the Hermitian product Σ conj(this_k)·m2_k; rotating this by the phase
        // of that product makes the rotated this and m2 have a real, non-negative product.
        double dotRe = (this.re1 * m2.re1) + (this.im1 * m2.im1) + (this.re2 * m2.re2) + (this.im2 * m2.im2) + (this.re3 * m2.re3) + (this.im3 * m2.im3);
        double dotIm = (this.re1 * m2.im1) - (this.im1 * m2.re1) + (this.re2 * m2.im2) - (this.im2 * m2.re2) + (this.re3 * m2.im3) - (this.im3 * m2.re3);
        double mag = Math.sqrt((dotRe * dotRe) + (dotIm * dotIm));
        double cosP = 1.0d;
        double sinP = 0.0d;
        // Orthogonal vectors give mag = 0 and keep the identity rotation. Example: this = (1, 0,
        // 0) and m2 = (i, 0, 0) give dot = i, so cosP = 0 and sinP = 1, this rotates to (i, 0, 0),
        // and sim2 is 0.
        if (mag != 0.0d) {
            cosP = dotRe / mag;
            sinP = dotIm / mag;
        }
        // The difReA1…difImA3 values are the components of the rotated unit this plus the unit m2;
        // the ones ending in 2 below hold the difference of the same two vectors.
        double difReA1 = (((this.re1 * cosP) - (this.im1 * sinP)) / mag1) + (m2.re1 / mag2);
        double difImA1 = (((this.im1 * cosP) + (this.re1 * sinP)) / mag1) + (m2.im1 / mag2);
        double difReA2 = (((this.re2 * cosP) - (this.im2 * sinP)) / mag1) + (m2.re2 / mag2);
        double difImA2 = (((this.im2 * cosP) + (this.re2 * sinP)) / mag1) + (m2.im2 / mag2);
        double difReA3 = (((this.re3 * cosP) - (this.im3 * sinP)) / mag1) + (m2.re3 / mag2);
        double difImA3 = (((this.im3 * cosP) + (this.re3 * sinP)) / mag1) + (m2.im3 / mag2);
        double sim1 = (difReA1 * difReA1) + (difImA1 * difImA1) + (difReA2 * difReA2) + (difImA2 * difImA2) + (difReA3 * difReA3) + (difImA3 * difImA3);
        double difReA12 = (((this.re1 * cosP) - (this.im1 * sinP)) / mag1) - (m2.re1 / mag2);
        double difImA12 = (((this.im1 * cosP) + (this.re1 * sinP)) / mag1) - (m2.im1 / mag2);
        double difReA22 = (((this.re2 * cosP) - (this.im2 * sinP)) / mag1) - (m2.re2 / mag2);
        double difImA22 = (((this.im2 * cosP) + (this.re2 * sinP)) / mag1) - (m2.im2 / mag2);
        double difReA32 = (((this.re3 * cosP) - (this.im3 * sinP)) / mag1) - (m2.re3 / mag2);
        double difImA32 = (((this.im3 * cosP) + (this.re3 * sinP)) / mag1) - (m2.im3 / mag2);
        double sim2 = (difReA12 * difReA12) + (difImA12 * difImA12) + (difReA22 * difReA22) + (difImA22 * difImA22) + (difReA32 * difReA32) + (difImA32 * difImA32);
        // For unit vectors the parallelogram law gives |u+v|² + |u−v|² = 4, so the smaller of sim1
        // and sim2 is at most 2 and the result is at most √2.
        return sim1 < sim2 ? Math.sqrt(sim1) : Math.sqrt(sim2);
    }

    /**
     * Plain squared Euclidean distance over all six parts, with no normalization or phase
     * alignment; nearestOfFour normalizes its copies before calling it.
     */
    public double squaredDistance(AffineMatrix m2) {
        return ((this.re1 - m2.re1) * (this.re1 - m2.re1)) + ((this.im1 - m2.im1) * (this.im1 - m2.im1)) + ((this.re2 - m2.re2) * (this.re2 - m2.re2)) + ((this.im2 - m2.im2) * (this.im2 - m2.im2)) + ((this.re3 - m2.re3) * (this.re3 - m2.re3)) + ((this.im3 - m2.im3) * (this.im3 - m2.im3));
    }

    /**
     * Unpacks the four Complex arguments into their real and imaginary parts.
     */
    public AffineMatrix setFromRoots(Complex r1, Complex r2, Complex r3, Complex c) {
        return setFromRootParts(r1.re, r1.im, r2.re, r2.im, r3.re, r3.im, c.re, c.im);
    }

    /**
     * The parameters re1 to im3 shadow the fields with the same names, so here unqualified re1,
     * im1, re2 and so on mean the arguments, and the fields are reached only through this. The
     * method combines the four complex inputs into intermediate values, takes one complex square
     * root and one cube root, writes three components and then divides all of them by rpay; state
     * is not changed.
     */
    public AffineMatrix setFromRootParts(double re1, double im1, double re2, double im2, double re3, double im3, double re4, double im4) {
        // o is the product of the first and third inputs, b is 4·o minus the square of the second
        // input, and vp is the product of the first and second inputs.
        double o_re = (re1 * re3) - (im1 * im3);
        double o_im = (re1 * im3) + (im1 * re3);
        double b_re = (4.0d * o_re) - ((re2 * re2) - (im2 * im2));
        double b_im = (4.0d * o_im) - (2.0d * re2 * im2);
        double vp_re = (re1 * re2) - (im1 * im2);
        double vp_im = (re1 * im2) + (im1 * re2);
        double Q_re = (b_re * re3) - (b_im * im3) - (18.0d * ((vp_re * re4) - (vp_im * im4)));
        double Q_im = (b_re * im3) + (b_im * re3) - (18.0d * ((vp_re * im4) + (vp_im * re4)));
        // a2 is 27 times the square of the first input, and bfix is a2 times the fourth input.
        double a2_re = 27.0d * ((re1 * re1) - (im1 * im1));
        double a2_im = 54.0d * (im1 * re1);
        double bfix_re = (a2_re * re4) - (a2_im * im4);
        double bfix_im = (a2_re * im4) + (a2_im * re4);
        // anfix is the square of the second input, and anfix_re2/anfix_im2 hold its cube.
        double anfix_re = (re2 * re2) - (im2 * im2);
        double anfix_im = 2.0d * re2 * im2;
        double anfix_re2 = (anfix_re * re2) - (anfix_im * im2);
        double anfix_im2 = (anfix_re * im2) + (anfix_im * re2);
        double bfix_re2 = bfix_re + (4.0d * anfix_re2);
        double bfix_im2 = bfix_im + (4.0d * anfix_im2);
        double cfix_re = (Q_re * re3) - (Q_im * im3) + (bfix_re2 * re4) - (bfix_im2 * im4);
        double cfix_im = (Q_re * im3) + (Q_im * re3) + (bfix_re2 * im4) + (bfix_im2 * re4);
        double d2_re = anfix_re2 * (-2.0d);
        double d2_im = anfix_im2 * (-2.0d);
        double d3_re = d2_re + (9.0d * ((vp_re * re3) - (vp_im * im3)));
        double d3_im = d2_im + (9.0d * ((vp_re * im3) + (vp_im * re3)));
        double d2_re_2 = d3_re - bfix_re;
        double d2_im_2 = d3_im - bfix_im;
        double r0_re = cfix_re * 27.0d;
        double r0_im = cfix_im * 27.0d;
        // complex square root of r0 in polar form
        double r0_mag = Math.sqrt(Math.sqrt((r0_re * r0_re) + (r0_im * r0_im)));
        double theta = Math.atan2(r0_im, r0_re);
        double root_im = r0_mag * Math.sin(theta / 2.0d);
        double root_re = r0_mag * Math.cos(theta / 2.0d);
        double s_arg_re = d2_re_2 + ((root_re * re1) - (root_im * im1));
        double s_arg_im = d2_im_2 + ((root_re * im1) + (root_im * re1));
        // complex cube root of s_arg and its square
        double s_mag = Math.exp(Math.log(Math.sqrt((s_arg_re * s_arg_re) + (s_arg_im * s_arg_im))) / 3.0d);
        double s_theta = Math.atan2(s_arg_im, s_arg_re);
        double s_im = s_mag * Math.sin(s_theta / 3.0d);
        double s_re = s_mag * Math.cos(s_theta / 3.0d);
        double s_sq = s_mag * s_mag;
        double s_theta2 = s_theta * 2.0d;
        double s_sq_im = s_sq * Math.sin(s_theta2 / 3.0d);
        double s_sq_re = s_sq * Math.cos(s_theta2 / 3.0d);
        this.re1 = (2.0d * anfix_re) - (6.0d * o_re);
        this.im1 = (2.0d * anfix_im) - (6.0d * o_im);
        this.re2 = (-1.5874010519681996d) * ((re2 * s_re) - (im2 * s_im));
        this.im2 = (-1.5874010519681996d) * ((re2 * s_im) + (im2 * s_re));
        this.re3 = 1.2599210498948732d * s_sq_re;
        this.im3 = 1.2599210498948732d * s_sq_im;
        // rpay is a real multiple of the cube root times the first input, and every component is
        // divided by it below. It is zero when s_arg or the first input is zero, and the divisions
        // then yield NaN or infinite parts.
        double rpay_re = 4.762203155904599d * ((s_re * re1) - (s_im * im1));
        double rpay_im = 4.762203155904599d * ((s_re * im1) + (s_im * re1));
        double denom = (rpay_re * rpay_re) + (rpay_im * rpay_im);
        double re = ((this.re1 * rpay_re) + (this.im1 * rpay_im)) / denom;
        double im = (((-this.re1) * rpay_im) + (this.im1 * rpay_re)) / denom;
        this.re1 = re;
        this.im1 = im;
        double re22 = ((this.re2 * rpay_re) + (this.im2 * rpay_im)) / denom;
        double im22 = (((-this.re2) * rpay_im) + (this.im2 * rpay_re)) / denom;
        this.re2 = re22;
        this.im2 = im22;
        double re32 = ((this.re3 * rpay_re) + (this.im3 * rpay_im)) / denom;
        double im32 = (((-this.re3) * rpay_im) + (this.im3 * rpay_re)) / denom;
        this.re3 = re32;
        this.im3 = im32;
        return this;
    }

    /**
     * Returns a when threshold·da ≤ db, b when threshold·db < da, and null when neither is that
     * clearly nearer. With threshold 2, da = 0.1 and db = 0.3 return a, but da = 0.1 and db = 0.15
     * return null, because 0.2 > 0.15 and 0.3 ≥ 0.1.
     */
    public AffineMatrix nearerOf(AffineMatrix a, AffineMatrix b, double threshold) {
        double da = distance(a);
        double db = distance(b);
        if (threshold * da <= db || db == Double.NaN) {
            return a;
        }
        if (threshold * db < da || da == Double.NaN) {
            return b;
        }
        return null;
    }

    /**
     * Works on copies, so this and the four candidates are left unmodified, and it returns one of
     * the original arguments, not a copy.
     */
    public AffineMatrix nearestOfFour(AffineMatrix a, AffineMatrix b, AffineMatrix c, AffineMatrix d, double threshold) {
        AffineMatrix thisMat = new AffineMatrix();
        AffineMatrix aMat = new AffineMatrix();
        AffineMatrix bMat = new AffineMatrix();
        AffineMatrix cMat = new AffineMatrix();
        AffineMatrix dMat = new AffineMatrix();
        thisMat.set(this);
        aMat.set(a);
        bMat.set(b);
        cMat.set(c);
        dMat.set(d);
        // All five copies are divided by the same component, the one largest in this, so that
        // component becomes 1 in each and a common complex factor between this and a candidate
        // drops out before the plain squaredDistance. A candidate whose chosen component is
        // exactly zero is zeroed entirely.
        switch (thisMat.largestIndex()) {
            case 1:
                thisMat.reciprocalFirst();
                aMat.reciprocalFirst();
                bMat.reciprocalFirst();
                cMat.reciprocalFirst();
                dMat.reciprocalFirst();
                break;
            case 2:
                thisMat.reciprocalSecond();
                aMat.reciprocalSecond();
                bMat.reciprocalSecond();
                cMat.reciprocalSecond();
                dMat.reciprocalSecond();
                break;
            case 3:
                thisMat.reciprocalThird();
                aMat.reciprocalThird();
                bMat.reciprocalThird();
                cMat.reciprocalThird();
                dMat.reciprocalThird();
                break;
        }
        double da = thisMat.squaredDistance(aMat);
        double db = thisMat.squaredDistance(bMat);
        double dc = thisMat.squaredDistance(cMat);
        double dd = thisMat.squaredDistance(dMat);
        // A candidate wins when threshold times its distance is no greater than every other
        // distance. They are tested in the order a, b, c, d, so with threshold 1 a tie goes to the
        // earlier one; with threshold 2 and distances 0.5, 0.5, 1, 1 no test passes and null is
        // returned.
        if (threshold * da <= db && threshold * da <= dc && threshold * da <= dd) {
            return a;
        }
        if (threshold * db <= da && threshold * db <= dc && threshold * db <= dd) {
            return b;
        }
        if (threshold * dc <= da && threshold * dc <= db && threshold * dc <= dd) {
            return c;
        }
        if (threshold * dd <= da && threshold * dd <= db && threshold * dd <= dc) {
            return d;
        }
        return null;
    }

    /**
     * The text comes from FormatSettings.appendPoint; 40 is only the buffer's starting capacity.
     */
    public String format() {
        StringBuffer buffer = new StringBuffer(40);
        FormatSettings.appendPoint(buffer, this);
        return buffer.toString();
    }

    /**
     * Sets this to (1 − f)·r + f·s with a complex factor f, expanded into real and imaginary
     * parts; f = 0 gives r and f = 1 gives s. Each part is stored while r and s are still being
     * read, so this must not be r or s, and state is not changed.
     */
    public void lerpComplex(Flagged r, Flagged s, Complex factor) {
        AffineMatrix rMatrix = (AffineMatrix) r;
        AffineMatrix sMatrix = (AffineMatrix) s;
        this.re1 = ((1.0d - factor.re) * rMatrix.re1) + (factor.im * rMatrix.im1) + (factor.re * sMatrix.re1) - (factor.im * sMatrix.im1);
        this.im1 = ((1.0d - factor.re) * rMatrix.im1) - (factor.im * rMatrix.re1) + (factor.re * sMatrix.im1) + (factor.im * sMatrix.re1);
        this.re2 = ((1.0d - factor.re) * rMatrix.re2) + (factor.im * rMatrix.im2) + (factor.re * sMatrix.re2) - (factor.im * sMatrix.im2);
        this.im2 = ((1.0d - factor.re) * rMatrix.im2) - (factor.im * rMatrix.re2) + (factor.re * sMatrix.im2) + (factor.im * sMatrix.re2);
        this.re3 = ((1.0d - factor.re) * rMatrix.re3) + (factor.im * rMatrix.im3) + (factor.re * sMatrix.re3) - (factor.im * sMatrix.im3);
        this.im3 = ((1.0d - factor.re) * rMatrix.im3) - (factor.im * rMatrix.re3) + (factor.re * sMatrix.im3) + (factor.im * sMatrix.re3);
    }

    /**
     * Real interpolation (1 − f)·r + f·s per part; for example, factor 0.25 between parts 0 and 8
     * gives 2. Each part reads only the same part of r and s, so this may also be r or s, and
     * state is not changed.
     */
    public void lerp(Flagged r, Flagged s, double factor) {
        AffineMatrix rMatrix = (AffineMatrix) r;
        AffineMatrix sMatrix = (AffineMatrix) s;
        this.re1 = ((1.0d - factor) * rMatrix.re1) + (factor * sMatrix.re1);
        this.im1 = ((1.0d - factor) * rMatrix.im1) + (factor * sMatrix.im1);
        this.re2 = ((1.0d - factor) * rMatrix.re2) + (factor * sMatrix.re2);
        this.im2 = ((1.0d - factor) * rMatrix.im2) + (factor * sMatrix.im2);
        this.re3 = ((1.0d - factor) * rMatrix.re3) + (factor * sMatrix.re3);
        this.im3 = ((1.0d - factor) * rMatrix.im3) + (factor * sMatrix.im3);
    }

    /**
     * Adds uniform noise in [−0.5, 0.5)·|v|·amount to the three real parts only. Imaginary parts
     * and state stay as they are, and a zero vector stays zero because the noise scale is 0.
     */
    public AffineMatrix perturb(double amount) {
        double factor = Math.sqrt(normSquared()) * amount;
        this.re1 += (Math.random() - 0.5d) * factor;
        this.re2 += (Math.random() - 0.5d) * factor;
        this.re3 += (Math.random() - 0.5d) * factor;
        return this;
    }

    /**
     * Fills all six parts with independent values in [0, 1) from Math.random; state is left
     * unchanged.
     */
    public AffineMatrix randomize() {
        this.re1 = Math.random();
        this.re2 = Math.random();
        this.re3 = Math.random();
        this.im1 = Math.random();
        this.im2 = Math.random();
        this.im3 = Math.random();
        return this;
    }

    /**
     * Like hasZeroImaginary but with the tighter bound 1e-10 and over all six parts; setAdjointOf
     * uses it to detect a degenerate cross product.
     */
    public boolean isNearZeroAll() {
        return this.im1 < 1.0E-10d && this.im1 > -1.0E-10d && this.im2 < 1.0E-10d && this.im2 > -1.0E-10d && this.im3 < 1.0E-10d && this.im3 > -1.0E-10d && this.re1 < 1.0E-10d && this.re1 > -1.0E-10d && this.re2 < 1.0E-10d && this.re2 > -1.0E-10d && this.re3 < 1.0E-10d && this.re3 > -1.0E-10d;
    }

    /**
     * Returns a new all-zero vector with state 0; unlike clone or getNext, it does not carry over
     * this vector's values.
     */
    public UndoHistory copy() {
        return new AffineMatrix();
    }

    /**
     * Produces a copy of this, state included, by chaining a fresh vector to it, which calls set.
     */
    @Override
    public Chainable getNext() {
        Chainable mat = new AffineMatrix();
        mat.chain(this);
        return mat;
    }
}
