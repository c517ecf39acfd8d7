/*
 * A mutable complex number in which nearly every operation writes its result into the receiver and
 * returns this, so calls chain, as in x.set(a).multiply(b). Beside plain arithmetic and polar
 * functions it expands bilinear forms and 3x3 determinants over AffineMatrix components and
 * ComplexMatrix3 entries straight into real and imaginary parts. A division-by-zero flag travels
 * with the value through set and the copy constructor, and equalTo refuses flagged values. The
 * interface methods chain, accepts, setValue, setDefault, copy, getNext and setInterpolated let
 * the animation framework copy, compare and blend values. Public static scratch objects serve all
 * callers, while isNearZeroProduct keeps its own private work objects.
 */
package de.telnetec.math;

import app.animation.AffineMatrix;
import app.animation.Chainable;
import app.animation.ComplexMatrix3;
import app.animation.Flagged;
import app.animation.FormatSettings;
import app.animation.UndoHistory;

import java.io.Serializable;
import java.text.DecimalFormat;

/** A complex number class.
  */

public final class Complex implements Serializable, Flagged, Chainable, UndoHistory {
	  /**
	   * These constants are shared objects with public mutable re and im, so calling a mutator
	   * such as add or scale on one changes it for every user; copy first, e.g. new
	   * Complex(ONE).add(c).
	   */
	  public static final Complex ZERO = new Complex();
	  public static final Complex ONE = new Complex(1);
	  public static final Complex MINUS_ONE = new Complex(-1);
    public static final Complex I = new Complex(0,1);
	  /**
	   * OMEGA and OMEGA_SQUARED are the two non-real cube roots of unity, e^(2πi/3) and
	   * e^(-2πi/3); OMEGA*OMEGA gives OMEGA_SQUARED and 1+OMEGA+OMEGA_SQUARED is zero up to
	   * rounding.
	   */
	  public static final Complex OMEGA = new Complex (-0.5, 0.5*Math.sqrt(3));
	  public static final Complex OMEGA_SQUARED = new Complex (-0.5, -0.5*Math.sqrt(3));


    /** real part */
    public double re;
    
    /** imaginary part */
    public double im;
    
    /** set to 1 when a division by zero occurred. */
    public int flag;
    
    /**
     * The pattern keeps at most two fraction digits and drops trailing zeros: 3.14159 prints as
     * "3.14", 2.0 as "2".
     */
    public static final DecimalFormat format = new DecimalFormat("##0.##");

    /** constructor.
      */
    public Complex() {
        re = 0;
        im = 0;
        flag = 0;
    }
    
    public Complex(double re) {
        this.re = re;
        im = 0;
        flag = 0;
    }

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
        flag = 0;
    }

    /**
     * Unlike the other constructors this one keeps the source's flag, so copying a flagged value
     * yields a flagged value.
     */
    public Complex(Complex c) {
        re = c.re;
        im = c.im;
        flag = c.flag;
    }

    /**
     * Copies the argument's fields, flag included, into this; any non-Complex argument fails with
     * ClassCastException.
     */
    public void chain (Chainable c) {
     	set((Complex)c);
    }

    /* exact equality; flagged values never compare equal */
    public boolean equalTo(Complex c) {
        return re == c.re && im == c.im && flag == 0 && c.flag == 0;
    }
    
    /**
     * Builds the copy through the copy constructor rather than Object.clone, so the flag is
     * carried over.
     */
    public Object clone() {
        return new Complex(this);
    }
    
    /**
     * Uses exact equalTo, so a flagged value is never accepted, not even when compared with
     * itself.
     */
    public boolean accepts(Object c) {
        return equalTo((Complex)c);
    }
    
    /**
     * Copies in the opposite direction to setDefault: this is written into the argument and stays
     * unchanged.
     */
    public void setValue(Object c) {
        ((Complex) c).set(this);
    }

    public void setDefault(Object c) {
        set((Complex) c);
    }


    /**
     * The flag is copied as well; setRect and setReal are the setters that reset it to 0.
     */
    public Complex set(Complex c) {
        re = c.re;
        im = c.im;
        flag = c.flag;
        return this;
    } 
    
    public Complex setRect(double real, double imag) {
        re = real;
        im = imag;
        flag = 0;
        return this;
    }
    
    public Complex setReal(double real) {
        re = real;
        im = 0;
        flag = 0;
        return this;
    }
    
    /** set this <- 2nd complex coordinate.
      */
    public Complex setFromComponents(AffineMatrix n) {
        // Like the fromPair loaders below, this writes only re and im and leaves flag as it was.
        re = n.re2;
        im = n.im2;
        return this;
    }
    
    /** set this <- third complex coordinate of n.
      */
    public Complex setFromComponentsTail(AffineMatrix n) {
        re = n.re3;
        im = n.im3;
        return this;
    }
    
    /** set this <- entry (0,0) of n.
      */
    public Complex fromPairAB(ComplexMatrix3 n) {
        re = n.re00;
        im = n.im00;
        return this;
    }

    /** set this <- entry (0,1) of n.
      */

    public Complex fromPairGH(ComplexMatrix3 n) {
        re = n.re01;
        im = n.im01;
        return this;
    }

    /** set this <- entry (0,2) of n.
      */

    public Complex fromPairMN(ComplexMatrix3 n) {
        re = n.re02;
        im = n.im02;
        return this;
    }

    /** set this <- entry (1,0) of n.
      */

    public Complex fromPairCD(ComplexMatrix3 n) {
        re = n.re10;
        im = n.im10;
        return this;
    }

    /** set this <- entry (1,1) of n.
      */

    public Complex fromPairIJ(ComplexMatrix3 n) {
        re = n.re11;
        im = n.im11;
        return this;
    }

    /** set this <- entry (1,2) of n.
      */

    public Complex fromPairOP(ComplexMatrix3 n) {
        re = n.re12;
        im = n.im12;
        return this;
    }

    /** set this <- entry (2,0) of n.
      */

    public Complex fromPairEF(ComplexMatrix3 n) {
        re = n.re20;
        im = n.im20;
        return this;
    }

    /** set this <- entry (2,1) of n.
      */

    public Complex fromPairKL(ComplexMatrix3 n) {
        re = n.re21;
        im = n.im21;
        return this;
    }

    /** set this <- entry (2,2) of n.
      */

    public Complex fromPairQR(ComplexMatrix3 n) {
        re = n.re22;
        im = n.im22;
        return this;
    }


    /** get real part.
      */
    public double re() {
        return re;
    } 

    /** get imaginary part.
      */
    public double im() {
        return im;
    } 

    /**
     * The single element is a fresh object whose flag is reset to 0, so later changes to this do
     * not reach it.
     */
    public Complex[] toArray() {
        Complex[] a = new Complex[1];
        a[0] = new Complex(re, im);
        return a;
    }
    
    /** this += c.
      */
    public Complex add(Complex c) {
        re += c.re;
        im += c.im;
        return this;
    }
 
    /** this.re += c
      */
    public Complex addReal(double c) {
        re += c;
        return this;
    } 
    
    /** this <- a+b.
      */
    public Complex setSum(Complex a, Complex b) {
        // Each part reads only the same part of a and b before writing it, so a or b may be this.
        re = a.re + b.re;
        im = a.im + b.im;
        return this;
    }
    
    /** this *= c.
      */
    public Complex multiply(Complex c) {
        // The temporaries hold both results before either field changes, so c may be this:
        // x.multiply(x) squares correctly. Example (1+2i)(3+i): x = 3-2 = 1, y = 1+6 = 7.
        double x = re * c.re - im * c.im;
        double y = re * c.im + im * c.re;
        re = x;
        im = y;
        return this;
    }
    
    /** this *= c.
      */
    public Complex scale(double c) {
        re *= c;
        im *= c;
        return this;
    }
    
    /** this <- a*b.
      * a and b must not be this.
      */
    public Complex setProduct(Complex a, Complex b) {
        // The precondition exists because re is overwritten here before the next line reads a.re
        // and b.re.
        re = b.re * a.re - b.im * a.im;
        im = b.re * a.im + b.im * a.re;
        return this;
    }
    
    /** this -= c.
      */
    public Complex subtract(Complex c) {
        re -= c.re;
        im -= c.im;
        return this;
    }
    
    /** this /= c.
      */
    public Complex divide(Complex c) {
        return divideRect(c.re, c.im);
    }
    
    /** this /= c.
      */
    public Complex divideRect(double cre, double cim) {
		// Multiplies by the conjugate of c over |c|^2. Example (1+2i)/(1+i): denominator 2, x =
		// (1+2)/2 = 1.5, y = (-1+2)/2 = 0.5. On a zero denominator only flag is set and the value
		// stays unchanged.
		double fDenominator = cre * cre + cim * cim;	   
		if (fDenominator == 0) 
		{
            flag = 1;
			return this;
		}
		double x = (re*cre + im*cim) / fDenominator;
		double y = (-re*cim + im*cre) / fDenominator;
		re = x;
		im = y;		
		return this;
    }
    
    /** this /= c.
      */
    public Complex unscale(double c) {
        // There is no zero check here; dividing by 0 gives IEEE infinities or NaN and flag is not
        // set.
        re /= c;
        im /= c;
        return this;
    }
    
    /** this <- a/b.
      */
    public Complex setQuotient(Complex a, Complex b) {
        set(a);
        // set(a) runs first and copies a's flag, so b must not be this, or it would be overwritten
        // before divide reads it.
        return divide(b);
    }
    
    /** this = -this.
      */
    public Complex negate() {
        re = -re;
        im = -im;
        return this;
    }
    
    /** this = 1/this.
      */
    public Complex invert() {
        // Conjugate over the squared modulus: 1/(1+i) gives magnitude 2, re 0.5, im -0.5. Unlike
        // divideRect this neither checks for zero nor sets flag.
        double magnitude = re * re + im * im;
        re /= magnitude;
        im = -im / magnitude;
        return this;
    }
    
    /** get norm squared.
      */
    public double normSquared() {
        return re * re + im * im;
    }

    /** get the modulus.
      */
    public double abs() {
        return Math.sqrt(normSquared());
    }
    
    /** this <- determinant of n, m, l.
      */
    public Complex setTripleProduct(AffineMatrix n, AffineMatrix m, AffineMatrix l) {    
        // Expands the 3x3 determinant with n, m and l as rows: each group of four terms is the
        // real part of one product n_i*m_j*l_k, with the six index orders signed by permutation
        // parity (123, 312, 231 positive; 132, 321, 213 negative).
        re =  n.re1 * m.re2 * l.re3 - n.im1 * m.im2 * l.re3 - n.im1 * m.re2 * l.im3 - n.re1 * m.im2 * l.im3
             +n.re3 * m.re1 * l.re2 - n.im3 * m.im1 * l.re2 - n.im3 * m.re1 * l.im2 - n.re3 * m.im1 * l.im2
			 +n.re2 * m.re3 * l.re1 - n.im2 * m.im3 * l.re1 - n.im2 * m.re3 * l.im1 - n.re2 * m.im3 * l.im1
			 -n.re1 * m.re3 * l.re2 + n.im1 * m.im3 * l.re2 + n.im1 * m.re3 * l.im2 + n.re1 * m.im3 * l.im2
			 -n.re3 * m.re2 * l.re1 + n.im3 * m.im2 * l.re1 + n.im3 * m.re2 * l.im1 + n.re3 * m.im2 * l.im1
			 -n.re2 * m.re1 * l.re3 + n.im2 * m.im1 * l.re3 + n.im2 * m.re1 * l.im3 + n.re2 * m.im1 * l.im3;
		
        // The matching imaginary parts of the same six products; a product of three complex
        // numbers a*b*c has imaginary part -a.im*b.im*c.im plus the three terms with one imaginary
        // factor.
        im = -n.im1 * m.im2 * l.im3 + n.im1 * m.re2 * l.re3 + n.re1 * m.re2 * l.im3 + n.re1 * m.im2 * l.re3
			 -n.im3 * m.im1 * l.im2 + n.im3 * m.re1 * l.re2 + n.re3 * m.re1 * l.im2 + n.re3 * m.im1 * l.re2
			 -n.im2 * m.im3 * l.im1 + n.im2 * m.re3 * l.re1 + n.re2 * m.re3 * l.im1 + n.re2 * m.im3 * l.re1
			 +n.im1 * m.im3 * l.im2 - n.im1 * m.re3 * l.re2 - n.re1 * m.re3 * l.im2 - n.re1 * m.im3 * l.re2
			 +n.im3 * m.im2 * l.im1 - n.im3 * m.re2 * l.re1 - n.re3 * m.re2 * l.im1 - n.re3 * m.im2 * l.re1
			 +n.im2 * m.im1 * l.im3 - n.im2 * m.re1 * l.re3 - n.re2 * m.re1 * l.im3 - n.re2 * m.im1 * l.re3;
			
        return this;
    }

    /** this <- determinant of n.
      */
    public Complex setDeterminant(ComplexMatrix3 n) {    
        // Leibniz formula over the nine entries, grouped the same way as setTripleProduct: four
        // real-part terms per product of three entries, signed by permutation parity.
        re =  n.re00 * n.re11 * n.re22 - n.im00 * n.im11 * n.re22 - n.im00 * n.re11 * n.im22 - n.re00 * n.im11 * n.im22
			 +n.re20 * n.re01 * n.re12 - n.im20 * n.im01 * n.re12 - n.im20 * n.re01 * n.im12 - n.re20 * n.im01 * n.im12
			 +n.re10 * n.re21 * n.re02 - n.im10 * n.im21 * n.re02 - n.im10 * n.re21 * n.im02 - n.re10 * n.im21 * n.im02
			 -n.re00 * n.re21 * n.re12 + n.im00 * n.im21 * n.re12 + n.im00 * n.re21 * n.im12 + n.re00 * n.im21 * n.im12
			 -n.re20 * n.re11 * n.re02 + n.im20 * n.im11 * n.re02 + n.im20 * n.re11 * n.im02 + n.re20 * n.im11 * n.im02
			 -n.re10 * n.re01 * n.re22 + n.im10 * n.im01 * n.re22 + n.im10 * n.re01 * n.im22 + n.re10 * n.im01 * n.im22;
			

        im = -n.im00 * n.im11 * n.im22 + n.im00 * n.re11 * n.re22 + n.re00 * n.re11 * n.im22 + n.re00 * n.im11 * n.re22
			 -n.im20 * n.im01 * n.im12 + n.im20 * n.re01 * n.re12 + n.re20 * n.re01 * n.im12 + n.re20 * n.im01 * n.re12
			 -n.im10 * n.im21 * n.im02 + n.im10 * n.re21 * n.re02 + n.re10 * n.re21 * n.im02 + n.re10 * n.im21 * n.re02
			 +n.im00 * n.im21 * n.im12 - n.im00 * n.re21 * n.re12 - n.re00 * n.re21 * n.im12 - n.re00 * n.im21 * n.re12
			 +n.im20 * n.im11 * n.im02 - n.im20 * n.re11 * n.re02 - n.re20 * n.re11 * n.im02 - n.re20 * n.im11 * n.re02
			 +n.im10 * n.im01 * n.im22 - n.im10 * n.re01 * n.re22 - n.re10 * n.re01 * n.im22 - n.re10 * n.im01 * n.re22;
		
        return this;
    }

	
    /** this <- sum of the determinants obtained from m by replacing
      * one column at a time with the corresponding column of n.
      */
    public Complex setMatrixTripleProduct (ComplexMatrix3 n, ComplexMatrix3 m) {
		
        // First term: the determinant of m with its column 0 (entries x0) taken from n; plain
        // assignment resets re and im before the later blocks add to them.
        re =  n.re00 * m.re11 * m.re22 - n.im00 * m.im11 * m.re22 - n.im00 * m.re11 * m.im22 - n.re00 * m.im11 * m.im22
             +n.re20 * m.re01 * m.re12 - n.im20 * m.im01 * m.re12 - n.im20 * m.re01 * m.im12 - n.re20 * m.im01 * m.im12
			 +n.re10 * m.re21 * m.re02 - n.im10 * m.im21 * m.re02 - n.im10 * m.re21 * m.im02 - n.re10 * m.im21 * m.im02
			 -n.re00 * m.re21 * m.re12 + n.im00 * m.im21 * m.re12 + n.im00 * m.re21 * m.im12 + n.re00 * m.im21 * m.im12
			 -n.re20 * m.re11 * m.re02 + n.im20 * m.im11 * m.re02 + n.im20 * m.re11 * m.im02 + n.re20 * m.im11 * m.im02
			 -n.re10 * m.re01 * m.re22 + n.im10 * m.im01 * m.re22 + n.im10 * m.re01 * m.im22 + n.re10 * m.im01 * m.im22;
			
		
        im = -n.im00 * m.im11 * m.im22 + n.im00 * m.re11 * m.re22 + n.re00 * m.re11 * m.im22 + n.re00 * m.im11 * m.re22
			 -n.im20 * m.im01 * m.im12 + n.im20 * m.re01 * m.re12 + n.re20 * m.re01 * m.im12 + n.re20 * m.im01 * m.re12
			 -n.im10 * m.im21 * m.im02 + n.im10 * m.re21 * m.re02 + n.re10 * m.re21 * m.im02 + n.re10 * m.im21 * m.re02
			 +n.im00 * m.im21 * m.im12 - n.im00 * m.re21 * m.re12 - n.re00 * m.re21 * m.im12 - n.re00 * m.im21 * m.re12
			 +n.im20 * m.im11 * m.im02 - n.im20 * m.re11 * m.re02 - n.re20 * m.re11 * m.im02 - n.re20 * m.im11 * m.re02
			 +n.im10 * m.im01 * m.im22 - n.im10 * m.re01 * m.re22 - n.re10 * m.re01 * m.im22 - n.re10 * m.im01 * m.re22;
		
		
        // Second term: column 1 (entries x1) taken from n, the rest from m.
        re += m.re00 * n.re11 * m.re22 - m.im00 * n.im11 * m.re22 - m.im00 * n.re11 * m.im22 - m.re00 * n.im11 * m.im22
              +m.re20 * n.re01 * m.re12 - m.im20 * n.im01 * m.re12 - m.im20 * n.re01 * m.im12 - m.re20 * n.im01 * m.im12
			  +m.re10 * n.re21 * m.re02 - m.im10 * n.im21 * m.re02 - m.im10 * n.re21 * m.im02 - m.re10 * n.im21 * m.im02
			  -m.re00 * n.re21 * m.re12 + m.im00 * n.im21 * m.re12 + m.im00 * n.re21 * m.im12 + m.re00 * n.im21 * m.im12
			  -m.re20 * n.re11 * m.re02 + m.im20 * n.im11 * m.re02 + m.im20 * n.re11 * m.im02 + m.re20 * n.im11 * m.im02
			  -m.re10 * n.re01 * m.re22 + m.im10 * n.im01 * m.re22 + m.im10 * n.re01 * m.im22 + m.re10 * n.im01 * m.im22;
		
			
        im += -m.im00 * n.im11 * m.im22 + m.im00 * n.re11 * m.re22 + m.re00 * n.re11 * m.im22 + m.re00 * n.im11 * m.re22
			  -m.im20 * n.im01 * m.im12 + m.im20 * n.re01 * m.re12 + m.re20 * n.re01 * m.im12 + m.re20 * n.im01 * m.re12
			  -m.im10 * n.im21 * m.im02 + m.im10 * n.re21 * m.re02 + m.re10 * n.re21 * m.im02 + m.re10 * n.im21 * m.re02
			  +m.im00 * n.im21 * m.im12 - m.im00 * n.re21 * m.re12 - m.re00 * n.re21 * m.im12 - m.re00 * n.im21 * m.re12
			  +m.im20 * n.im11 * m.im02 - m.im20 * n.re11 * m.re02 - m.re20 * n.re11 * m.im02 - m.re20 * n.im11 * m.re02
			  +m.im10 * n.im01 * m.im22 - m.im10 * n.re01 * m.re22 - m.re10 * n.re01 * m.im22 - m.re10 * n.im01 * m.re22;
		
			
		
        // Third term: column 2 (entries x2) taken from n. The three terms together equal the
        // derivative of det(m + t*n) at t = 0.
        re+= m.re00 * m.re11 * n.re22 - m.im00 * m.im11 * n.re22 - m.im00 * m.re11 * n.im22 - m.re00 * m.im11 * n.im22
			 +m.re20 * m.re01 * n.re12 - m.im20 * m.im01 * n.re12 - m.im20 * m.re01 * n.im12 - m.re20 * m.im01 * n.im12
			 +m.re10 * m.re21 * n.re02 - m.im10 * m.im21 * n.re02 - m.im10 * m.re21 * n.im02 - m.re10 * m.im21 * n.im02
			 -m.re00 * m.re21 * n.re12 + m.im00 * m.im21 * n.re12 + m.im00 * m.re21 * n.im12 + m.re00 * m.im21 * n.im12
			 -m.re20 * m.re11 * n.re02 + m.im20 * m.im11 * n.re02 + m.im20 * m.re11 * n.im02 + m.re20 * m.im11 * n.im02
			 -m.re10 * m.re01 * n.re22 + m.im10 * m.im01 * n.re22 + m.im10 * m.re01 * n.im22 + m.re10 * m.im01 * n.im22;
			

        im += -m.im00 * m.im11 * n.im22 + m.im00 * m.re11 * n.re22 + m.re00 * m.re11 * n.im22 + m.re00 * m.im11 * n.re22
			  -m.im20 * m.im01 * n.im12 + m.im20 * m.re01 * n.re12 + m.re20 * m.re01 * n.im12 + m.re20 * m.im01 * n.re12
			  -m.im10 * m.im21 * n.im02 + m.im10 * m.re21 * n.re02 + m.re10 * m.re21 * n.im02 + m.re10 * m.im21 * n.re02
			  +m.im00 * m.im21 * n.im12 - m.im00 * m.re21 * n.re12 - m.re00 * m.re21 * n.im12 - m.re00 * m.im21 * n.re12
			  +m.im20 * m.im11 * n.im02 - m.im20 * m.re11 * n.re02 - m.re20 * m.re11 * n.im02 - m.re20 * m.im11 * n.re02
			  +m.im10 * m.im01 * n.im22 - m.im10 * m.re01 * n.re22 - m.re10 * m.re01 * n.im22 - m.re10 * m.im01 * n.re22;
		
			 
        return this;
    }

    
    /** this = sum of the products of components, without conjugation.
      */
     public Complex setComponentProduct(AffineMatrix a, AffineMatrix b) {
        // Bilinear sum of a_k*b_k with no conjugation, so a nonzero vector can give zero with
        // itself, e.g. (1, i, 0).
        re = a.re1 * b.re1 - a.im1 * b.im1 + a.re2 * b.re2 - a.im2 * b.im2 + a.re3 * b.re3 - a.im3 * b.im3;
		im = a.re1 * b.im1 + a.im1 * b.re1 + a.re2 * b.im2 + a.im2 * b.re2 + a.re3 * b.im3 + a.im3 * b.re3;
        return this;
    }

    /** this = product of components with conjugation of a.
      */
     public Complex setConjugateProduct(AffineMatrix a, AffineMatrix b) {
        // Sum of conj(a_k)*b_k; with a = b = (i, 0, 0) it gives re 1 and im 0, i.e. the squared
        // length.
        re = a.re1 * b.re1 + a.im1 * b.im1 + a.re2 * b.re2 + a.im2 * b.im2 + a.re3 * b.re3 + a.im3 * b.im3;
		im = a.re1 * b.im1 - a.im1 * b.re1 + a.re2 * b.im2 - a.im2 * b.re2 + a.re3 * b.im3 - a.im3 * b.re3;
        return this;
    }


    /** this <- a^T * A * a.
      */
    public Complex setMatrixApply(ComplexMatrix3 A, AffineMatrix a) {
        // First forms the row vector B = a^T*A, whose entry j sums A(k,j)*a_k over rows k, keeping
        // all six parts in locals before this is written.
        double reB1 = A.re00 * a.re1 - A.im00 * a.im1 + A.re10 * a.re2 - A.im10 * a.im2
                      + A.re20 * a.re3 - A.im20 * a.im3;
        double reB2 = A.re01 * a.re1 - A.im01 * a.im1 + A.re11 * a.re2 - A.im11 * a.im2
                      + A.re21 * a.re3 - A.im21 * a.im3;
        double reB3 = A.re02 * a.re1 - A.im02 * a.im1 + A.re12 * a.re2 - A.im12 * a.im2 
                      + A.re22 * a.re3 - A.im22 * a.im3;

        double imB1 = A.re00 * a.im1 + A.im00 * a.re1 + A.re10 * a.im2 + A.im10 * a.re2
                      + A.re20 * a.im3 + A.im20 * a.re3;
        double imB2 = A.re01 * a.im1 + A.im01 * a.re1 + A.re11 * a.im2 + A.im11 * a.re2
                      + A.re21 * a.im3 + A.im21 * a.re3;
        double imB3 = A.re02 * a.im1 + A.im02 * a.re1 + A.re12 * a.im2 + A.im12 * a.re2
                      + A.re22 * a.im3 + A.im22 * a.re3;

        // Then takes the unconjugated product B·a, giving a^T*A*a.
        re = a.re1 * reB1 - a.im1 * imB1 + a.re2 * reB2 - a.im2 * imB2
             + a.re3 * reB3 - a.im3 * imB3;
        im = a.re1 * imB1 + a.im1 * reB1 + a.re2 * imB2 + a.im2 * reB2
             + a.re3 * imB3 + a.im3 * reB3;
        return this;
    }


    public boolean isNearZero() {
    // Strict bounds on each part separately, an absolute tolerance that ignores the value's size;
    // flag is not consulted.
    return (re < 1.0e-10 && re > -1.0e-10 && im < 1.0e-10 && im > -1.0e-10);
    }
	
    /** Tests whether (a * T) . b is nearly zero.
      */
    public static boolean isNearZeroProduct(AffineMatrix a, AffineMatrix b, ComplexMatrix3 T) {
		// Loads a into the private static workComponents, applies postMultiply with T, then takes
		// the unconjugated component product with b in workValue, so each call overwrites those
		// two shared objects.
		workComponents.set(a).postMultiply(T);
		workValue.setComponentProduct(workComponents, b);
		return workValue.isNearZero();
	}

	
    public boolean approxEquals(Complex c) {
     	// Absolute tolerance of 1e-10 per part, so for large values it amounts to exact equality;
     	// flags are ignored.
     	double dx = c.re - re;
    	double dy = c.im - im;
    	return (dx < 1.0e-10 && dx > -1.0e-10 && dy < 1.0e-10 && dy > -1.0e-10);
    }

    public boolean isZero() {	
		// Exact test; -0.0 also counts as zero because -0.0 == 0 is true.
		return re == 0 && im == 0;
    }

    public boolean isReal() {	
		// Only the imaginary part is tested, with a tolerance of 1e-6, looser than the 1e-10 used
		// by isNearZero.
		return im < 1.0E-6 && im > -1.0E-6;
    }

	
    public Complex sqrt() {
    	// Principal root via polar form: r = |z|^(1/2) and half the angle from atan2, which lies
    	// in (-π, π], so the result has re >= 0. Example sqrt(-4): r = 2, t = π, result about (0,
    	// 2), where cos(π/2) leaves a tiny nonzero re.
    	double r = Math.sqrt(Math.sqrt(re*re+im*im));
    	double t = Math.atan2(im, re);
    	im  = r*Math.sin(t/2);
    	re  = r*Math.cos(t/2);	
    	return this;
    }

     public Complex setLargestEntry(ComplexMatrix3 T) {
		// Scans entries in column order 00, 10, 20, 01, … by squared modulus; the strict < keeps
		// the earliest on ties, so if |T00| = |T10| the result is T00. Flag is not touched.
		re = T.re00;
		im = T.im00;
		double q = T.re00*T.re00+T.im00*T.im00, x;
		if (q < (x = T.re10*T.re10+T.im10*T.im10))
			{ q = x; re = T.re10; im = T.im10; }
		if (q < (x = T.re20*T.re20+T.im20*T.im20)) 
			{ q = x; re = T.re20; im = T.im20; }
		if (q < (x = T.re01*T.re01+T.im01*T.im01))
			{ q = x; re = T.re01; im = T.im01; }
		if (q < (x = T.re11*T.re11+T.im11*T.im11))
			{ q = x; re = T.re11; im = T.im11; }
		if (q < (x = T.re21*T.re21+T.im21*T.im21))
			{ q = x; re = T.re21; im = T.im21; }
		if (q < (x = T.re02*T.re02+T.im02*T.im02))
			{ q = x; re = T.re02; im = T.im02; }
		if (q < (x = T.re12*T.re12+T.im12*T.im12))
			{ q = x; re = T.re12; im = T.im12; }
		if (q < (x = T.re22*T.re22+T.im22*T.im22))
			{ q = x; re = T.re22; im = T.im22; }
		return this;
	}

	
    public String toString() {
        // Parts are cast to float and joined with "+i*" whatever the sign, so 1-2i prints as
        // "1.0+i*-2.0".
        return "" + (float)re + "+i*" + (float)im;
    }
    
    public String toFormattedString() {
    	// Output layout is decided by FormatSettings.appendComplexValue; 40 is only the buffer's
    	// starting capacity.
    	StringBuffer sb = new StringBuffer(40);
    	FormatSettings.appendComplexValue(sb, this);
    	return sb.toString();
    }
    

   	public void setInterpolated(Flagged startValue, 
				   				Flagged endValue, Complex parameter) {
       	Complex start = (Complex) startValue;
       	Complex end = (Complex) endValue;
       	// Computes (1-p)*start + p*end with a complex parameter p; p = 0.5 gives the midpoint. The
       	// second line reads start.re and end.re after re is written, so neither argument may be
       	// this.
       	re = (1-parameter.re) * start.re + parameter.im * start.im
    			+ parameter.re * end.re - parameter.im * end.im;
    	im = (1-parameter.re) * start.im - parameter.im * start.re
    		+ parameter.re * end.im + parameter.im * end.re;
	}
    
    public Complex addRandomNoise(double epsilon) {
		double dx = normSquared();
		// Noise amplitude is 0.1 + epsilon*|z|, each part moving uniformly within [-dx/2, dx/2).
		// Example 3+4i with epsilon 0.01: dx = 0.15, shifts within ±0.075.
		dx = 0.1 + epsilon * Math.sqrt(dx);
		re += dx * (Math.random() - 0.5);
		im += dx * (Math.random() - 0.5);
        return this;
    }

    
   /** this <- log(c).	
     */
    public Complex setLog(Complex c) {
        double r = Math.sqrt(c.normSquared());
        // The angle is moved into [0, 2π) by adding 2π when c.im < 0: log(-i) gives im 3π/2, re 0.
        // c must not be this, because im is overwritten before c.im is read again; zero c gives re
        // of negative infinity.
        im = Math.atan2(c.im, c.re);
        if (c.im < 0)
    		im += Math.PI * 2;
        re = Math.log(r);    
        return this;
    }


   /** this <- exp(c).	
     */
    public Complex setExp(Complex c) {
        double r = Math.exp(c.re);
		// im is written before re reads c.im, so c must not be this. Example exp(iπ) gives about
		// -1.
		im = r * Math.sin(c.im);
        re = r * Math.cos(c.im);
        return this;
    }


    /* undo */
    
    public UndoHistory copy() {
    	// Returns a fresh zero value rather than a copy of this.
    	return new Complex();
    }
    
	public Chainable getNext() {
		// The new object receives this value through chain, so the result is an independent copy,
		// flag included.
		Chainable c = new Complex();
		c.chain(this);
		return c;
	}

	/* shared scratch objects */
	public static final AffineMatrix tempComponents;
	public static final Complex scratch1;
	public static final Complex scratch2;
	public static final Complex scratch3;
	public static final Complex scratch4;
	public static final Complex scratch5;
	public static final Complex scratch6;
	public static final Complex scratch7;
	public static final Complex scratch8;
	public static final Complex scratch9;
	public static final Complex scratch10;
	public static final Complex scratch11;
	public static final Complex scratch12;

	/**
	 * Kept private and apart from the public scratch values so isNearZeroProduct never disturbs
	 * values a caller holds in scratch1 to scratch12.
	 */
	private static final AffineMatrix workComponents = new AffineMatrix();
	private static final Complex workValue = new Complex();

	static {
	    // Static initialisers run in textual order, so the constants above are already built when
	    // this block fills the scratch fields.
	    tempComponents = new AffineMatrix();
	    scratch1 = new Complex();
	    scratch2 = new Complex();
	    scratch3 = new Complex();
	    scratch4 = new Complex();
	    scratch5 = new Complex();
	    scratch6 = new Complex();
	    scratch7 = new Complex();
	    scratch8 = new Complex();
	    scratch9 = new Complex();
	    scratch10 = new Complex();
	    scratch11 = new Complex();
	    scratch12 = new Complex();
	}
}
