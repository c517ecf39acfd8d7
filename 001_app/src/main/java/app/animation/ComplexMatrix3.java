/*
 * Represents a 3×3 complex matrix as eighteen public doubles plus an int flag, and performs
 * in-place linear algebra on it: products, sums, scaling, transposes, adjugate, determinant and
 * trace. setSkew turns a complex 3-vector into a cross-product matrix. assignSquareRoot adds to
 * this matrix a complex multiple of such a skew matrix, using the square root of a 2×2 minor.
 * decompose splits a matrix into one of its columns and one of its rows. inverse, multiplyThrough,
 * computeBasis and buildFourPoints chain these steps through static scratch objects shared by
 * every instance. Many methods overwrite this object and return it for chaining, and some also
 * overwrite an argument.
 */
package app.animation;

import de.telnetec.math.Complex;

import java.io.Serializable;

/**
 * The chaining and history methods work by whole-matrix copies or comparisons. Any value passed to
 * chain, accepts, setValue or setDefault must be a ComplexMatrix3, because each of them casts its
 * argument without a check.
 */
public final class ComplexMatrix3 implements Serializable, Flagged, Chainable, UndoHistory {
   /**
    * Entry (R, C) is reRC + i·imRC, with R the row and C the column. For example, re12 and im12
    * form row 1, column 2, and multiplyBy combines a row of this with a column of the other matrix
    * in that layout.
    */
   public double re00;
   public double im00;
   public double re10;
   public double im10;
   public double re20;
   public double im20;
   public double re01;
   public double im01;
   public double re11;
   public double im11;
   public double re21;
   public double im21;
   public double re02;
   public double im02;
   public double re12;
   public double im12;
   public double re22;
   public double im22;
   /**
    * 0 means valid; toString appends " invalid" for any other value, and equalsMatrix compares it
    * along with the entries. It is set by the constructors, setColumns (0), setInvalid (1),
    * setFromVector (the vector's state), normalize and normalizeChecked, and by every path through
    * copyFrom. The pure arithmetic methods such as multiplyBy, add or scale leave it untouched.
    */
   public int invalidFlag;
   /**
    * The six-argument constructor with zero off-diagonal arguments yields the identity. NEG_ONE is
    * its negative, and solveRoots passes it to a triple product.
    */
   public static final ComplexMatrix3 ONE = new ComplexMatrix3(1.0D, 1.0D, 1.0D, 0.0D, 0.0D, 0.0D);
   /**
    * Both constants have public, writable entry fields, so any in-place method called on them,
    * such as multiplyBy or scale, would change the value seen by every later user.
    */
   public static final ComplexMatrix3 NEG_ONE = new ComplexMatrix3(-1.0D, -1.0D, -1.0D, 0.0D, 0.0D, 0.0D);
   /**
    * Every static scratch object here is shared by all instances and threads. Methods that lock
    * the scratch object they use keep concurrent calls apart. Any value left in one is overwritten
    * by the next call that uses it, so results must be copied out right away.
    */
   private static final Complex scratchComplex = new Complex();
   /**
    * Used by inverse, which also uses scratchMatrix while holding this lock.
    */
   private static final AffineMatrix scratchVector = new AffineMatrix();
   private static final ComplexMatrix3 scratchMatrix = new ComplexMatrix3();
   /**
    * Holds the skew matrix built in conjugateBy.
    */
   private static final ComplexMatrix3 scratchMatrixB = new ComplexMatrix3();
   /**
    * In multiplyThrough, C holds the skew matrix and D the product; both are locked there, C
    * first.
    */
   private static ComplexMatrix3 scratchMatrixC = new ComplexMatrix3();
   private static ComplexMatrix3 scratchMatrixD = new ComplexMatrix3();
   /**
    * These hold the two scaled vectors in computeBasis, which locks A before B.
    */
   private static AffineMatrix scratchVectorA = new AffineMatrix();
   private static AffineMatrix scratchVectorB = new AffineMatrix();
   /**
    * Scratch vectors C to H, complex values A to E and scratchMatrixE carry the intermediate
    * results of buildFourPoints, which takes no lock on them.
    */
   private static final AffineMatrix scratchVectorC = new AffineMatrix();
   private static final AffineMatrix scratchVectorD = new AffineMatrix();
   private static final AffineMatrix scratchVectorE = new AffineMatrix();
   private static final AffineMatrix scratchVectorF = new AffineMatrix();
   private static final AffineMatrix scratchVectorG = new AffineMatrix();
   private static final AffineMatrix scratchVectorH = new AffineMatrix();
   private static final Complex scratchComplexA = new Complex();
   private static final Complex scratchComplexB = new Complex();
   private static final Complex scratchComplexC = new Complex();
   private static final Complex scratchComplexD = new Complex();
   private static final Complex scratchComplexE = new Complex();
   private static final ComplexMatrix3 scratchMatrixE = new ComplexMatrix3();
   /**
    * scratchVectorI and scratchComplexF serve solveRoots, also without a lock.
    */
   private static final AffineMatrix scratchVectorI = new AffineMatrix();
   private static final Complex scratchComplexF = new Complex();
   private static final ComplexMatrix3 scratchMatrixF = new ComplexMatrix3();
   private static Complex scratchComplexG = new Complex();
   private static Complex scratchComplexH = new Complex();
   private static Complex scratchComplexI = new Complex();
   private static AffineMatrix scratchVectorJ = new AffineMatrix();
   private static final ComplexMatrix3 scratchMatrixG = new ComplexMatrix3();

   /**
    * Starts as the zero matrix with invalidFlag 0, since Java zero-initializes every field.
    */
   public ComplexMatrix3() {
   }

   /**
    * Takes the nine real parts in row-major order, row 0 first; every imaginary part stays 0.
    */
   public ComplexMatrix3(double re00, double re01, double re02, double re10, double re11, double re12, double re20, double re21, double re22) {
      this.re00 = re00;
      this.re01 = re01;
      this.re02 = re02;
      this.re10 = re10;
      this.re11 = re11;
      this.re12 = re12;
      this.re20 = re20;
      this.re21 = re21;
      this.re22 = re22;
      this.invalidFlag = 0;
   }

   /**
    * Takes the nine entries in row-major order and keeps only their re and im doubles, so later
    * changes to the Complex arguments do not affect this matrix.
    */
   public ComplexMatrix3(Complex c00, Complex c01, Complex c02, Complex c10, Complex c11, Complex c12, Complex c20, Complex c21, Complex c22) {
      this.re00 = c00.re;
      this.re01 = c01.re;
      this.re02 = c02.re;
      this.re10 = c10.re;
      this.re11 = c11.re;
      this.re12 = c12.re;
      this.re20 = c20.re;
      this.re21 = c21.re;
      this.re22 = c22.re;
      this.im00 = c00.im;
      this.im01 = c01.im;
      this.im02 = c02.im;
      this.im10 = c10.im;
      this.im11 = c11.im;
      this.im12 = c12.im;
      this.im20 = c20.im;
      this.im21 = c21.im;
      this.im22 = c22.im;
      this.invalidFlag = 0;
   }

   // Symmetric real matrix; the off-diagonal arguments are split evenly between both halves.
   public ComplexMatrix3(double re00, double re11, double re22, double xy, double xz, double yz) {
      this.re00 = re00;
      // Example: xy = 4 stores 2 in both re01 and re10, so each off-diagonal argument is the sum
      // of its two mirrored entries, not their shared value. Imaginary parts stay 0.
      this.re10 = this.re01 = xy / 2.0D;
      this.re11 = re11;
      this.re20 = this.re02 = xz / 2.0D;
      this.re21 = this.re12 = yz / 2.0D;
      this.re22 = re22;
      this.invalidFlag = 0;
   }

   /**
    * Each argument becomes one column: its components 1, 2 and 3 fill rows 0, 1 and 2, real and
    * imaginary parts alike. The flag is reset to 0.
    */
   public ComplexMatrix3 setColumns(AffineMatrix col0, AffineMatrix col1, AffineMatrix col2) {
      this.re00 = col0.re1;
      this.re01 = col1.re1;
      this.re02 = col2.re1;
      this.re10 = col0.re2;
      this.re11 = col1.re2;
      this.re12 = col2.re2;
      this.re20 = col0.re3;
      this.re21 = col1.re3;
      this.re22 = col2.re3;
      this.im00 = col0.im1;
      this.im01 = col1.im1;
      this.im02 = col2.im1;
      this.im10 = col0.im2;
      this.im11 = col1.im2;
      this.im12 = col2.im2;
      this.im20 = col0.im3;
      this.im21 = col1.im3;
      this.im22 = col2.im3;
      this.invalidFlag = 0;
      return this;
   }

   /**
    * Copies every entry and the flag of other, so the new matrix and other can change
    * independently.
    */
   public ComplexMatrix3(ComplexMatrix3 other) {
      this.copyFrom(other);
   }

   /**
    * Overwrites this with other, flag included; a non-ComplexMatrix3 argument makes the cast throw
    * ClassCastException.
    */
   public void chain(Chainable other) {
      this.copyFrom((ComplexMatrix3) other);
   }

   /**
    * Marks the matrix invalid by zeroing all eighteen parts and setting invalidFlag to 1;
    * normalizeChecked takes this path when it fails.
    */
   public ComplexMatrix3 setInvalid() {
      this.re00 = 0.0D;
      this.re01 = 0.0D;
      this.re02 = 0.0D;
      this.re10 = 0.0D;
      this.re11 = 0.0D;
      this.re12 = 0.0D;
      this.re20 = 0.0D;
      this.re21 = 0.0D;
      this.re22 = 0.0D;
      this.im00 = 0.0D;
      this.im01 = 0.0D;
      this.im02 = 0.0D;
      this.im10 = 0.0D;
      this.im11 = 0.0D;
      this.im12 = 0.0D;
      this.im20 = 0.0D;
      this.im21 = 0.0D;
      this.im22 = 0.0D;
      this.invalidFlag = 1;
      return this;
   }

   /**
    * Copies field by field, including invalidFlag; copying a matrix onto itself leaves it
    * unchanged.
    */
   public ComplexMatrix3 copyFrom(ComplexMatrix3 other) {
      this.re00 = other.re00;
      this.re01 = other.re01;
      this.re02 = other.re02;
      this.re10 = other.re10;
      this.re11 = other.re11;
      this.re12 = other.re12;
      this.re20 = other.re20;
      this.re21 = other.re21;
      this.re22 = other.re22;
      this.im00 = other.im00;
      this.im01 = other.im01;
      this.im02 = other.im02;
      this.im10 = other.im10;
      this.im11 = other.im11;
      this.im12 = other.im12;
      this.im20 = other.im20;
      this.im21 = other.im21;
      this.im22 = other.im22;
      this.invalidFlag = other.invalidFlag;
      return this;
   }

   /**
    * Builds a diagonal matrix with the vector's components 1, 2 and 3 on the diagonal and zeros
    * elsewhere, and takes the vector's state as the flag.
    */
   public ComplexMatrix3 setFromVector(AffineMatrix diagonal) {
      this.re00 = diagonal.re1;
      this.re01 = 0.0D;
      this.re02 = 0.0D;
      this.re10 = 0.0D;
      this.re11 = diagonal.re2;
      this.re12 = 0.0D;
      this.re20 = 0.0D;
      this.re21 = 0.0D;
      this.re22 = diagonal.re3;
      this.im00 = diagonal.im1;
      this.im01 = 0.0D;
      this.im02 = 0.0D;
      this.im10 = 0.0D;
      this.im11 = diagonal.im2;
      this.im12 = 0.0D;
      this.im20 = 0.0D;
      this.im21 = 0.0D;
      this.im22 = diagonal.im3;
      this.invalidFlag = diagonal.state;
      return this;
   }

   /**
    * Compares all parts and the flag with exact ==, with no tolerance. 0.0 and -0.0 count as
    * equal, while any NaN entry makes the result false, even when other is this.
    */
   public boolean equalsMatrix(ComplexMatrix3 other) {
      return this.re00 == other.re00 && this.re01 == other.re01 && this.re02 == other.re02 && this.re10 == other.re10 && this.re11 == other.re11 && this.re12 == other.re12 && this.re20 == other.re20 && this.re21 == other.re21 && this.re22 == other.re22 && this.im00 == other.im00 && this.im01 == other.im01 && this.im02 == other.im02 && this.im10 == other.im10 && this.im11 == other.im11 && this.im12 == other.im12 && this.im20 == other.im20 && this.im21 == other.im21 && this.im22 == other.im22 && this.invalidFlag == other.invalidFlag;
   }

   /**
    * Returns a new matrix built by the copy constructor, so the clone and this can change
    * independently.
    */
   public Object clone() {
      return new ComplexMatrix3(this);
   }

   /**
    * True only when value matches this exactly as equalsMatrix defines it; a non-ComplexMatrix3
    * value makes the cast throw ClassCastException.
    */
   public boolean accepts(Object value) {
      return this.equalsMatrix((ComplexMatrix3) value);
   }

   /**
    * Writes this matrix into target, which is changed in place; this stays unchanged.
    */
   public void setValue(Object target) {
      ((ComplexMatrix3) target).copyFrom(this);
   }

   /**
    * The reverse of setValue: overwrites this with value, flag included.
    */
   public void setDefault(Object value) {
      this.copyFrom((ComplexMatrix3) value);
   }

   /**
    * Right-multiplies in place, so this becomes this · other, using full complex products for each
    * of the nine entries.
    */
   public ComplexMatrix3 multiplyBy(ComplexMatrix3 other) {
      // All eighteen results are held in locals before any field is written, because every new
      // entry reads old entries of this. This also allows other to be this itself, in which case
      // the call squares the matrix.
      double r00 = this.re00 * other.re00 + this.re01 * other.re10 + this.re02 * other.re20 - this.im00 * other.im00 - this.im01 * other.im10 - this.im02 * other.im20;
      double i00 = this.re00 * other.im00 + this.re01 * other.im10 + this.re02 * other.im20 + this.im00 * other.re00 + this.im01 * other.re10 + this.im02 * other.re20;
      double r10 = this.re10 * other.re00 + this.re11 * other.re10 + this.re12 * other.re20 - this.im10 * other.im00 - this.im11 * other.im10 - this.im12 * other.im20;
      double i10 = this.re10 * other.im00 + this.re11 * other.im10 + this.re12 * other.im20 + this.im10 * other.re00 + this.im11 * other.re10 + this.im12 * other.re20;
      double r20 = this.re20 * other.re00 + this.re21 * other.re10 + this.re22 * other.re20 - this.im20 * other.im00 - this.im21 * other.im10 - this.im22 * other.im20;
      double i20 = this.re20 * other.im00 + this.re21 * other.im10 + this.re22 * other.im20 + this.im20 * other.re00 + this.im21 * other.re10 + this.im22 * other.re20;
      double r01 = this.re00 * other.re01 + this.re01 * other.re11 + this.re02 * other.re21 - this.im00 * other.im01 - this.im01 * other.im11 - this.im02 * other.im21;
      double i01 = this.re00 * other.im01 + this.re01 * other.im11 + this.re02 * other.im21 + this.im00 * other.re01 + this.im01 * other.re11 + this.im02 * other.re21;
      double r11 = this.re10 * other.re01 + this.re11 * other.re11 + this.re12 * other.re21 - this.im10 * other.im01 - this.im11 * other.im11 - this.im12 * other.im21;
      double i11 = this.re10 * other.im01 + this.re11 * other.im11 + this.re12 * other.im21 + this.im10 * other.re01 + this.im11 * other.re11 + this.im12 * other.re21;
      double r21 = this.re20 * other.re01 + this.re21 * other.re11 + this.re22 * other.re21 - this.im20 * other.im01 - this.im21 * other.im11 - this.im22 * other.im21;
      double i21 = this.re20 * other.im01 + this.re21 * other.im11 + this.re22 * other.im21 + this.im20 * other.re01 + this.im21 * other.re11 + this.im22 * other.re21;
      double r02 = this.re00 * other.re02 + this.re01 * other.re12 + this.re02 * other.re22 - this.im00 * other.im02 - this.im01 * other.im12 - this.im02 * other.im22;
      double i02 = this.re00 * other.im02 + this.re01 * other.im12 + this.re02 * other.im22 + this.im00 * other.re02 + this.im01 * other.re12 + this.im02 * other.re22;
      double r12 = this.re10 * other.re02 + this.re11 * other.re12 + this.re12 * other.re22 - this.im10 * other.im02 - this.im11 * other.im12 - this.im12 * other.im22;
      double i12 = this.re10 * other.im02 + this.re11 * other.im12 + this.re12 * other.im22 + this.im10 * other.re02 + this.im11 * other.re12 + this.im12 * other.re22;
      double r22 = this.re20 * other.re02 + this.re21 * other.re12 + this.re22 * other.re22 - this.im20 * other.im02 - this.im21 * other.im12 - this.im22 * other.im22;
      double i22 = this.re20 * other.im02 + this.re21 * other.im12 + this.re22 * other.im22 + this.im20 * other.re02 + this.im21 * other.re12 + this.im22 * other.re22;
      this.re00 = r00;
      this.re01 = r01;
      this.re02 = r02;
      this.re10 = r10;
      this.re11 = r11;
      this.re12 = r12;
      this.re20 = r20;
      this.re21 = r21;
      this.re22 = r22;
      this.im00 = i00;
      this.im01 = i01;
      this.im02 = i02;
      this.im10 = i10;
      this.im11 = i11;
      this.im12 = i12;
      this.im20 = i20;
      this.im21 = i21;
      this.im22 = i22;
      return this;
   }

   /**
    * Sets this to the outer product left · rightᵀ without conjugation: entry (R, C) is left
    * component R+1 times right component C+1. Example: left = (1, 2, 0) and right = (3, 1, 0) give
    * row 0 = (3, 1, 0) and row 1 = (6, 2, 0). The flag is left as is.
    */
   public ComplexMatrix3 setProduct(AffineMatrix left, AffineMatrix right) {
      this.re00 = left.re1 * right.re1 - left.im1 * right.im1;
      this.re10 = left.re2 * right.re1 - left.im2 * right.im1;
      this.re20 = left.re3 * right.re1 - left.im3 * right.im1;
      this.re01 = left.re1 * right.re2 - left.im1 * right.im2;
      this.re11 = left.re2 * right.re2 - left.im2 * right.im2;
      this.re21 = left.re3 * right.re2 - left.im3 * right.im2;
      this.re02 = left.re1 * right.re3 - left.im1 * right.im3;
      this.re12 = left.re2 * right.re3 - left.im2 * right.im3;
      this.re22 = left.re3 * right.re3 - left.im3 * right.im3;
      this.im00 = left.re1 * right.im1 + left.im1 * right.re1;
      this.im10 = left.re2 * right.im1 + left.im2 * right.re1;
      this.im20 = left.re3 * right.im1 + left.im3 * right.re1;
      this.im01 = left.re1 * right.im2 + left.im1 * right.re2;
      this.im11 = left.re2 * right.im2 + left.im2 * right.re2;
      this.im21 = left.re3 * right.im2 + left.im3 * right.re2;
      this.im02 = left.re1 * right.im3 + left.im1 * right.re3;
      this.im12 = left.re2 * right.im3 + left.im2 * right.re3;
      this.im22 = left.re3 * right.im3 + left.im3 * right.re3;
      return this;
   }

   /**
    * Swaps each mirrored off-diagonal pair, for both parts. Imaginary signs are not flipped, so
    * the result is the plain transpose.
    */
   public ComplexMatrix3 transposeComplex() {
      double temp = this.re10;
      this.re10 = this.re01;
      this.re01 = temp;
      temp = this.re20;
      this.re20 = this.re02;
      this.re02 = temp;
      temp = this.re21;
      this.re21 = this.re12;
      this.re12 = temp;
      temp = this.im10;
      this.im10 = this.im01;
      this.im01 = temp;
      temp = this.im20;
      this.im20 = this.im02;
      this.im02 = temp;
      temp = this.im21;
      this.im21 = this.im12;
      this.im12 = temp;
      return this;
   }

   /**
    * Adds other entry by entry in place; other may be this, which doubles every entry.
    */
   public ComplexMatrix3 add(ComplexMatrix3 other) {
      this.re00 += other.re00;
      this.re01 += other.re01;
      this.re02 += other.re02;
      this.re10 += other.re10;
      this.re11 += other.re11;
      this.re12 += other.re12;
      this.re20 += other.re20;
      this.re21 += other.re21;
      this.re22 += other.re22;
      this.im00 += other.im00;
      this.im01 += other.im01;
      this.im02 += other.im02;
      this.im10 += other.im10;
      this.im11 += other.im11;
      this.im12 += other.im12;
      this.im20 += other.im20;
      this.im21 += other.im21;
      this.im22 += other.im22;
      return this;
   }

   /**
    * Subtracts other entry by entry in place; passing this itself gives the zero matrix.
    */
   public ComplexMatrix3 subtract(ComplexMatrix3 other) {
      this.re00 -= other.re00;
      this.re01 -= other.re01;
      this.re02 -= other.re02;
      this.re10 -= other.re10;
      this.re11 -= other.re11;
      this.re12 -= other.re12;
      this.re20 -= other.re20;
      this.re21 -= other.re21;
      this.re22 -= other.re22;
      this.im00 -= other.im00;
      this.im01 -= other.im01;
      this.im02 -= other.im02;
      this.im10 -= other.im10;
      this.im11 -= other.im11;
      this.im12 -= other.im12;
      this.im20 -= other.im20;
      this.im21 -= other.im21;
      this.im22 -= other.im22;
      return this;
   }

   public ComplexMatrix3 subtractIdentity(Complex value) {
      this.re00 -= value.re;
      this.re11 -= value.re;
      this.re22 -= value.re;
      this.im00 -= value.im;
      this.im11 -= value.im;
      this.im22 -= value.im;
      return this;
   }

   /**
    * Replaces this by this + thisᵀ: diagonal entries double, and each mirrored pair becomes the
    * pair's sum. Example: re00 = 2, re01 = 1 and re10 = 3 give re00 = 4 and re01 = re10 = 4.
    */
   public ComplexMatrix3 symmetrize() {
      this.re00 += this.re00;
      this.re11 += this.re11;
      this.re22 += this.re22;
      this.im00 += this.im00;
      this.im11 += this.im11;
      this.im22 += this.im22;
      // Each sum is written into the upper entry first and then copied to the lower one, so the
      // lower entry's old value is read before it is overwritten.
      this.re01 += this.re10;
      this.re10 = this.re01;
      this.re02 += this.re20;
      this.re20 = this.re02;
      this.re12 += this.re21;
      this.re21 = this.re12;
      this.im01 += this.im10;
      this.im10 = this.im01;
      this.im02 += this.im20;
      this.im20 = this.im02;
      this.im12 += this.im21;
      this.im21 = this.im12;
      return this;
   }

   /**
    * Builds the matrix S with S·w = w × v, where v is made of the vector's components 1, 2 and 3,
    * using complex entries without conjugation. Example: v = (0, 0, 1) puts 1 at (0,1) and −1 at
    * (1,0), and S·(1, 0, 0) = (0, −1, 0), which equals (1, 0, 0) × (0, 0, 1). S is antisymmetric,
    * so Sᵀ = −S.
    */
   public ComplexMatrix3 setSkew(AffineMatrix vector) {
      this.im00 = 0.0D;
      this.re00 = 0.0D;
      this.re01 = vector.re3;
      this.im01 = vector.im3;
      this.re02 = -vector.re2;
      this.im02 = -vector.im2;
      this.re10 = -vector.re3;
      this.im10 = -vector.im3;
      this.im11 = 0.0D;
      this.re11 = 0.0D;
      this.re12 = vector.re1;
      this.im12 = vector.im1;
      this.re20 = vector.re2;
      this.im20 = vector.im2;
      this.re21 = -vector.re1;
      this.im21 = -vector.im1;
      this.im22 = 0.0D;
      this.re22 = 0.0D;
      return this;
   }

   /**
    * Sets this to Sᵀ · matrix · S, where S is the skew matrix of vector. matrix must be a
    * different object from this, because this is overwritten with S before matrix is read.
    */
   public ComplexMatrix3 conjugateBy(ComplexMatrix3 matrix, AffineMatrix vector) {
      // The lock stops another caller from rebuilding scratchMatrixB between its construction and
      // its second read below.
      synchronized (scratchMatrixB) {
         scratchMatrixB.setSkew(vector);
         this.copyFrom(scratchMatrixB);
         // Starting from S, the transpose and the two right multiplications give Sᵀ, then
         // Sᵀ·matrix, then Sᵀ·matrix·S.
         this.transposeComplex();
         this.multiplyBy(matrix);
         return this.multiplyBy(scratchMatrixB);
      }
   }

   // 1, 2 or 3 for the largest of the entries (1,2), (2,0) and (0,1); 0 if all of them vanish.
   public int classify() {
      // Compares the squared moduli of entries (1,2), (2,0) and (0,1), which for a matrix built by
      // setSkew are vector components 1, 2 and 3. Ties go to the later index: moduli 5, 5, 5 give
      // 3, and 5, 5, 1 give 2. A nonzero result always names an entry of largest modulus, so that
      // entry's squared modulus is at least 1e-10.
      double norm12 = this.re12 * this.re12 + this.im12 * this.im12;
      double norm20 = this.re20 * this.re20 + this.im20 * this.im20;
      double norm01 = this.re01 * this.re01 + this.im01 * this.im01;
      // The result is 0 only when all three values fall below 1e-10; a single value at or above
      // the threshold selects a case.
      if (1.0E-10D > norm12 && 1.0E-10D > norm20 && 1.0E-10D > norm01) {
         return 0;
      } else if (norm12 > norm20 && norm12 > norm01) {
         return 1;
      } else {
         return norm20 > norm01 ? 2 : 3;
      }
   }

   /**
    * Adds to this a complex multiple of other. With k = other.classify(), the factor is √(−m)
    * divided by other's entry k. Here m is the principal 2×2 minor of this over the same two
    * indices as that entry: {1, 2}, {2, 0} or {0, 1}. other is scaled in place, so afterwards it
    * holds the term that was added. If k is 0, neither matrix changes.
    */
   public ComplexMatrix3 assignSquareRoot(ComplexMatrix3 other) {
      double factorRe;
      double factorIm;
      switch(other.classify()) {
      case 1: {
         // This is the negated minor over rows and columns 1 and 2, −(m11·m22 − m12·m21), in
         // complex arithmetic; cases 2 and 3 do the same over {2, 0} and {0, 1}.
         double minorRe = -(this.re11 * this.re22 - this.im11 * this.im22 - (this.re12 * this.re21 - this.im12 * this.im21));
         double minorIm = -(this.im11 * this.re22 + this.re11 * this.im22 - (this.im12 * this.re21 + this.re12 * this.im21));
         // Takes the principal square root in polar form. The modulus is rooted twice to get √|z|,
         // and halving the atan2 angle, which lies in (−π, π], keeps the root's real part
         // non-negative. Example: z = −4 has angle π, so the root is 2·(cos π/2 + i·sin π/2) ≈ 2i.
         double radius = Math.sqrt(minorRe * minorRe + minorIm * minorIm);
         radius = Math.sqrt(radius);
         double angle = Math.atan2(minorIm, minorRe);
         double rootRe = radius * Math.cos(angle / 2.0D);
         double rootIm = radius * Math.sin(angle / 2.0D);
         // Multiplying the root by the conjugate of other's entry and dividing by its squared
         // modulus divides the root by that entry. classify guarantees the divisor is at least
         // 1e-10. Example: root √3 and a real entry 2 give a factor of √3/2 ≈ 0.866.
         double norm = other.re12 * other.re12 + other.im12 * other.im12;
         factorRe = (rootRe * other.re12 + rootIm * other.im12) / norm;
         factorIm = (-rootRe * other.im12 + rootIm * other.re12) / norm;
         break;
      }
      case 2: {
         double minorRe = -(this.re22 * this.re00 - this.im22 * this.im00 - (this.re20 * this.re02 - this.im20 * this.im02));
         double minorIm = -(this.im22 * this.re00 + this.re22 * this.im00 - (this.im20 * this.re02 + this.re20 * this.im02));
         double radius = Math.sqrt(minorRe * minorRe + minorIm * minorIm);
         radius = Math.sqrt(radius);
         double angle = Math.atan2(minorIm, minorRe);
         double rootRe = radius * Math.cos(angle / 2.0D);
         double rootIm = radius * Math.sin(angle / 2.0D);
         double norm = other.re20 * other.re20 + other.im20 * other.im20;
         factorRe = (rootRe * other.re20 + rootIm * other.im20) / norm;
         factorIm = (-rootRe * other.im20 + rootIm * other.re20) / norm;
         break;
      }
      case 3: {
         double minorRe = -(this.re00 * this.re11 - this.im00 * this.im11 - (this.re01 * this.re10 - this.im01 * this.im10));
         double minorIm = -(this.im00 * this.re11 + this.re00 * this.im11 - (this.im01 * this.re10 + this.re01 * this.im10));
         double radius = Math.sqrt(minorRe * minorRe + minorIm * minorIm);
         radius = Math.sqrt(radius);
         double angle = Math.atan2(minorIm, minorRe);
         double rootRe = radius * Math.cos(angle / 2.0D);
         double rootIm = radius * Math.sin(angle / 2.0D);
         double norm = other.re01 * other.re01 + other.im01 * other.im01;
         factorRe = (rootRe * other.re01 + rootIm * other.im01) / norm;
         factorIm = (-rootRe * other.im01 + rootIm * other.re01) / norm;
         break;
      }
      // classify returned 0, meaning every compared entry of other is below the threshold, so
      // nothing is added and other keeps its values.
      default:
         return this;
      }

      // other is scaled here and stays scaled after the call; inverse and multiplyThrough pass
      // scratch matrices at this position.
      other.multiplyComplexNumber(factorRe, factorIm);
      return this.add(other);
   }

   /**
    * Picks a column of the adjugate of this whose size passes the 1e-10 check, builds its skew
    * matrix, and lets assignSquareRoot add a complex multiple of that skew matrix to this. The
    * modified matrix is returned.
    */
   public ComplexMatrix3 inverse() {
      synchronized (scratchVector) {
         // This is column 0 of the adjugate, matching setAdjoint; for diag(2, 3, 4) it is (12, 0,
         // 0).
         scratchVector.re1 = this.re11 * this.re22 - this.im11 * this.im22 - this.re21 * this.re12 + this.im21 * this.im12;
         scratchVector.im1 = this.re11 * this.im22 + this.im11 * this.re22 - this.re21 * this.im12 - this.im21 * this.re12;
         scratchVector.re2 = this.re21 * this.re02 - this.im21 * this.im02 - this.re01 * this.re22 + this.im01 * this.im22;
         scratchVector.im2 = this.re21 * this.im02 + this.im21 * this.re02 - this.re01 * this.im22 - this.im01 * this.re22;
         scratchVector.re3 = this.re01 * this.re12 - this.im01 * this.im12 - this.re11 * this.re02 + this.im11 * this.im02;
         scratchVector.im3 = this.re01 * this.im12 + this.im01 * this.re12 - this.re11 * this.im02 - this.im11 * this.re02;
         // fall back to the cross products of other column pairs when this one vanishes
         if (scratchVector.normSquared() < 1.0E-10D) {
            // This is column 1 of the adjugate with every sign flipped. A sign change flips both
            // the skew matrix and the entry that assignSquareRoot divides by, so the added term is
            // the same for either sign.
            scratchVector.re1 = this.re10 * this.re22 - this.im10 * this.im22 - this.re20 * this.re12 + this.im20 * this.im12;
            scratchVector.im1 = this.re10 * this.im22 + this.im10 * this.re22 - this.re20 * this.im12 - this.im20 * this.re12;
            scratchVector.re2 = this.re20 * this.re02 - this.im20 * this.im02 - this.re00 * this.re22 + this.im00 * this.im22;
            scratchVector.im2 = this.re20 * this.im02 + this.im20 * this.re02 - this.re00 * this.im22 - this.im00 * this.re22;
            scratchVector.re3 = this.re00 * this.re12 - this.im00 * this.im12 - this.re10 * this.re02 + this.im10 * this.im02;
            scratchVector.im3 = this.re00 * this.im12 + this.im00 * this.re12 - this.re10 * this.im02 - this.im10 * this.re02;
         }

         // Column 2 of the adjugate is tried last. If it also falls below the threshold it is used
         // anyway, and classify may then return 0, so this comes back unchanged.
         if (scratchVector.normSquared() < 1.0E-10D) {
            scratchVector.re1 = this.re10 * this.re21 - this.im10 * this.im21 - this.re20 * this.re11 + this.im20 * this.im11;
            scratchVector.im1 = this.re10 * this.im21 + this.im10 * this.re21 - this.re20 * this.im11 - this.im20 * this.re11;
            scratchVector.re2 = this.re20 * this.re01 - this.im20 * this.im01 - this.re00 * this.re21 + this.im00 * this.im21;
            scratchVector.im2 = this.re20 * this.im01 + this.im20 * this.re01 - this.re00 * this.im21 - this.im00 * this.re21;
            scratchVector.re3 = this.re00 * this.re11 - this.im00 * this.im11 - this.re10 * this.re01 + this.im10 * this.im01;
            scratchVector.im3 = this.re00 * this.im11 + this.im00 * this.re11 - this.re10 * this.im01 - this.im10 * this.re01;
         }

         // assignSquareRoot scales scratchMatrix in place; setSkew rebuilds it on every call.
         scratchMatrix.setSkew(scratchVector);
         return this.assignSquareRoot(scratchMatrix);
      }
   }

   /**
    * Splits a matrix into a column and a row through the first entry, scanning column by column,
    * that isNonZero accepts: first gets that entry's column and second its row. For a rank-one
    * matrix, the setProduct of the two equals the matrix times that entry. Example: rows (3, 1,
    * 0), (6, 2, 0), (0, 0, 0) stop at entry (0,0) = 3. This gives first = (3, 6, 0) and second =
    * (3, 1, 0), whose outer product is 3 times the matrix.
    */
   public void decompose(AffineMatrix first, AffineMatrix second) {
      if (isNonZero(this.re00, this.im00)) {
         first.setComponents(this.re00, this.im00, this.re10, this.im10, this.re20, this.im20);
         second.setComponents(this.re00, this.im00, this.re01, this.im01, this.re02, this.im02);
      } else if (isNonZero(this.re10, this.im10)) {
         first.setComponents(this.re00, this.im00, this.re10, this.im10, this.re20, this.im20);
         second.setComponents(this.re10, this.im10, this.re11, this.im11, this.re12, this.im12);
      } else if (isNonZero(this.re20, this.im20)) {
         first.setComponents(this.re00, this.im00, this.re10, this.im10, this.re20, this.im20);
         second.setComponents(this.re20, this.im20, this.re21, this.im21, this.re22, this.im22);
      } else if (isNonZero(this.re01, this.im01)) {
         first.setComponents(this.re01, this.im01, this.re11, this.im11, this.re21, this.im21);
         second.setComponents(this.re00, this.im00, this.re01, this.im01, this.re02, this.im02);
      } else if (isNonZero(this.re11, this.im11)) {
         first.setComponents(this.re01, this.im01, this.re11, this.im11, this.re21, this.im21);
         second.setComponents(this.re10, this.im10, this.re11, this.im11, this.re12, this.im12);
      } else if (isNonZero(this.re21, this.im21)) {
         first.setComponents(this.re01, this.im01, this.re11, this.im11, this.re21, this.im21);
         second.setComponents(this.re20, this.im20, this.re21, this.im21, this.re22, this.im22);
      } else if (isNonZero(this.re02, this.im02)) {
         first.setComponents(this.re02, this.im02, this.re12, this.im12, this.re22, this.im22);
         second.setComponents(this.re00, this.im00, this.re01, this.im01, this.re02, this.im02);
      } else if (isNonZero(this.re12, this.im12)) {
         first.setComponents(this.re02, this.im02, this.re12, this.im12, this.re22, this.im22);
         second.setComponents(this.re10, this.im10, this.re11, this.im11, this.re12, this.im12);
      } else if (isNonZero(this.re22, this.im22)) {
         first.setComponents(this.re02, this.im02, this.re12, this.im12, this.re22, this.im22);
         second.setComponents(this.re20, this.im20, this.re21, this.im21, this.re22, this.im22);
      } else {
         // No entry passes isNonZero, so both outputs are set to zero.
         first.setZero();
         second.setZero();
      }

   }

   /**
    * Builds S from vector and forms Sᵀ · this · S in scratchMatrixD. It then adds the
    * assignSquareRoot term based on S and splits the result into the caller's first and second
    * through decompose; this itself is only read.
    */
   public void multiplyThrough(AffineMatrix vector, AffineMatrix first, AffineMatrix second) {
      synchronized (scratchMatrixC) {
         synchronized (scratchMatrixD) {
            scratchMatrixC.setSkew(vector);
            // copyFrom followed by transposeComplex gives Sᵀ, and the two right multiplications
            // give Sᵀ·this·S, the same product conjugateBy computes.
            scratchMatrixD.copyFrom(scratchMatrixC).transposeComplex().multiplyBy(this).multiplyBy(scratchMatrixC);
            // scratchMatrixC is scaled in place here; setSkew rebuilds it at the start of every
            // call.
            scratchMatrixD.assignSquareRoot(scratchMatrixC);
            scratchMatrixD.decompose(first, second);
         }

      }
   }

   public void computeBasis(ComplexMatrix3 other, AffineMatrix first, AffineMatrix second) {
      new AffineMatrix();
      new AffineMatrix();
      new Complex();
      synchronized (scratchVectorA) {
         synchronized (scratchVectorB) {
            // setFromMatrix loads a vector from each matrix, and multiplyParts receives the other
            // matrix's (0,0) real and imaginary parts, so each vector is paired with the opposite
            // matrix's corner entry before the subtraction.
            scratchVectorA.setFromMatrix(this).multiplyParts(other.re00, other.im00);
            scratchVectorB.setFromMatrix(other).multiplyParts(this.re00, this.im00);
            scratchVectorA.subtract(scratchVectorB);
            // Only the third component, real and imaginary, is halved before reciprocalLargest
            // runs.
            scratchVectorA.im3 /= 2.0D;
            scratchVectorA.re3 /= 2.0D;
            scratchVectorA.reciprocalLargest();
            // multiplyThrough receives the processed vector A and writes the caller's first and
            // second.
            this.multiplyThrough(scratchVectorA, first, second);
         }

      }
   }

   /**
    * Derives four vectors from this and other. Four complex values built from determinants and
    * triple products feed setFromRoots. Two combinations z of its result give matrices z·this +
    * other, and each passes through inverse and decompose. The resulting column and row vectors
    * are paired and rooted into the four outputs.
    */
   public void buildFourPoints(ComplexMatrix3 other, AffineMatrix first, AffineMatrix second, AffineMatrix third, AffineMatrix fourth) {
      // Argument order matters for the two triple products: (this, other) goes to C and (other,
      // this) goes to B, and setFromRoots receives them as A, B, C, D.
      scratchComplexA.setDeterminant(this);
      scratchComplexC.setMatrixTripleProduct(this, other);
      scratchComplexB.setMatrixTripleProduct(other, this);
      scratchComplexD.setDeterminant(other);
      scratchVectorC.setFromRoots(scratchComplexA, scratchComplexB, scratchComplexC, scratchComplexD);
      scratchComplexE.setComponentProduct(scratchVectorC, AffineMatrix.ONES);
      // z·this + other is formed in scratchMatrixE, and inverse then adds its skew term in place
      // before decompose reads it.
      scratchMatrixE.copyFrom(this).multiplyComplex(scratchComplexE).add(other);
      scratchMatrixE.inverse();
      // decompose must read scratchMatrixE before the following copyFrom overwrites it with the
      // second z·this + other.
      scratchMatrixE.decompose(scratchVectorF, scratchVectorE);
      // The second combination uses MIXED_A instead of ONES; scratchComplexE can be reused because
      // the first value has already been consumed.
      scratchComplexE.setComponentProduct(scratchVectorC, AffineMatrix.MIXED_A);
      scratchMatrixE.copyFrom(this).multiplyComplex(scratchComplexE).add(other);
      scratchMatrixE.inverse();
      scratchMatrixE.decompose(scratchVectorG, scratchVectorH);
      // The outputs pair the column and row vectors of the two decompositions as (F, G), (E, G),
      // (F, H) and (E, H), each followed by sqrt.
      first.setProduct(scratchVectorF, scratchVectorG).sqrt();
      second.setProduct(scratchVectorE, scratchVectorG).sqrt();
      third.setProduct(scratchVectorF, scratchVectorH).sqrt();
      fourth.setProduct(scratchVectorE, scratchVectorH).sqrt();
   }

   /**
    * With a = vᵀ·first·v and b = vᵀ·second·v, both bilinear without conjugation, this becomes
    * a·second − b·first, so vᵀ·this·v = a·b − b·a = 0. Example: first = I, second = diag(2, 1, 1)
    * and v = (1, 0, 0) give a = 1 and b = 2. The result is diag(2, 1, 1) − 2·I = diag(0, −1, −1),
    * whose value at v is 0.
    */
   public ComplexMatrix3 sandwich(ComplexMatrix3 first, ComplexMatrix3 second, AffineMatrix vector) {
      // s = secondᵀ·v is computed component by component; its dot product with v gives b.
      double s0Re = second.re00 * vector.re1 - second.im00 * vector.im1 + second.re10 * vector.re2 - second.im10 * vector.im2 + second.re20 * vector.re3 - second.im20 * vector.im3;
      double s1Re = second.re01 * vector.re1 - second.im01 * vector.im1 + second.re11 * vector.re2 - second.im11 * vector.im2 + second.re21 * vector.re3 - second.im21 * vector.im3;
      double s2Re = second.re02 * vector.re1 - second.im02 * vector.im1 + second.re12 * vector.re2 - second.im12 * vector.im2 + second.re22 * vector.re3 - second.im22 * vector.im3;
      double s0Im = second.re00 * vector.im1 + second.im00 * vector.re1 + second.re10 * vector.im2 + second.im10 * vector.re2 + second.re20 * vector.im3 + second.im20 * vector.re3;
      double s1Im = second.re01 * vector.im1 + second.im01 * vector.re1 + second.re11 * vector.im2 + second.im11 * vector.re2 + second.re21 * vector.im3 + second.im21 * vector.re3;
      double s2Im = second.re02 * vector.im1 + second.im02 * vector.re1 + second.re12 * vector.im2 + second.im12 * vector.re2 + second.re22 * vector.im3 + second.im22 * vector.re3;
      double secondRe = vector.re1 * s0Re - vector.im1 * s0Im + vector.re2 * s1Re - vector.im2 * s1Im + vector.re3 * s2Re - vector.im3 * s2Im;
      double secondIm = vector.re1 * s0Im + vector.im1 * s0Re + vector.re2 * s1Im + vector.im2 * s1Re + vector.re3 * s2Im + vector.im3 * s2Re;
      // The same two steps with first give a.
      double f0Re = first.re00 * vector.re1 - first.im00 * vector.im1 + first.re10 * vector.re2 - first.im10 * vector.im2 + first.re20 * vector.re3 - first.im20 * vector.im3;
      double f1Re = first.re01 * vector.re1 - first.im01 * vector.im1 + first.re11 * vector.re2 - first.im11 * vector.im2 + first.re21 * vector.re3 - first.im21 * vector.im3;
      double f2Re = first.re02 * vector.re1 - first.im02 * vector.im1 + first.re12 * vector.re2 - first.im12 * vector.im2 + first.re22 * vector.re3 - first.im22 * vector.im3;
      double f0Im = first.re00 * vector.im1 + first.im00 * vector.re1 + first.re10 * vector.im2 + first.im10 * vector.re2 + first.re20 * vector.im3 + first.im20 * vector.re3;
      double f1Im = first.re01 * vector.im1 + first.im01 * vector.re1 + first.re11 * vector.im2 + first.im11 * vector.re2 + first.re21 * vector.im3 + first.im21 * vector.re3;
      double f2Im = first.re02 * vector.im1 + first.im02 * vector.re1 + first.re12 * vector.im2 + first.im12 * vector.re2 + first.re22 * vector.im3 + first.im22 * vector.re3;
      double firstRe = vector.re1 * f0Re - vector.im1 * f0Im + vector.re2 * f1Re - vector.im2 * f1Im + vector.re3 * f2Re - vector.im3 * f2Im;
      double firstIm = vector.re1 * f0Im + vector.im1 * f0Re + vector.re2 * f1Im + vector.im2 * f1Re + vector.re3 * f2Im + vector.im3 * f2Re;
      // this must be a different object from first and second, because each imaginary line reads
      // the real part of the same entry that the line before it has just written.
      this.re00 = second.re00 * firstRe - second.im00 * firstIm - first.re00 * secondRe + first.im00 * secondIm;
      this.im00 = second.re00 * firstIm + second.im00 * firstRe - first.re00 * secondIm - first.im00 * secondRe;
      this.re10 = second.re10 * firstRe - second.im10 * firstIm - first.re10 * secondRe + first.im10 * secondIm;
      this.im10 = second.re10 * firstIm + second.im10 * firstRe - first.re10 * secondIm - first.im10 * secondRe;
      this.re20 = second.re20 * firstRe - second.im20 * firstIm - first.re20 * secondRe + first.im20 * secondIm;
      this.im20 = second.re20 * firstIm + second.im20 * firstRe - first.re20 * secondIm - first.im20 * secondRe;
      this.re01 = second.re01 * firstRe - second.im01 * firstIm - first.re01 * secondRe + first.im01 * secondIm;
      this.im01 = second.re01 * firstIm + second.im01 * firstRe - first.re01 * secondIm - first.im01 * secondRe;
      this.re11 = second.re11 * firstRe - second.im11 * firstIm - first.re11 * secondRe + first.im11 * secondIm;
      this.im11 = second.re11 * firstIm + second.im11 * firstRe - first.re11 * secondIm - first.im11 * secondRe;
      this.re21 = second.re21 * firstRe - second.im21 * firstIm - first.re21 * secondRe + first.im21 * secondIm;
      this.im21 = second.re21 * firstIm + second.im21 * firstRe - first.re21 * secondIm - first.im21 * secondRe;
      this.re02 = second.re02 * firstRe - second.im02 * firstIm - first.re02 * secondRe + first.im02 * secondIm;
      this.im02 = second.re02 * firstIm + second.im02 * firstRe - first.re02 * secondIm - first.im02 * secondRe;
      this.re12 = second.re12 * firstRe - second.im12 * firstIm - first.re12 * secondRe + first.im12 * secondIm;
      this.im12 = second.re12 * firstIm + second.im12 * firstRe - first.re12 * secondIm - first.im12 * secondRe;
      this.re22 = second.re22 * firstRe - second.im22 * firstIm - first.re22 * secondRe + first.im22 * secondIm;
      this.im22 = second.re22 * firstIm + second.im22 * firstRe - first.re22 * secondIm - first.im22 * secondRe;
      return this;
   }

   /**
    * Multiplies every entry by factor in place.
    */
   public ComplexMatrix3 multiplyComplex(Complex factor) {
      // Each entry's new real part waits in a local until the imaginary part, which still needs
      // the old real part, has been computed.
      double newRe = this.re00 * factor.re - this.im00 * factor.im;
      double newIm = this.re00 * factor.im + this.im00 * factor.re;
      this.re00 = newRe;
      this.im00 = newIm;
      newRe = this.re10 * factor.re - this.im10 * factor.im;
      newIm = this.re10 * factor.im + this.im10 * factor.re;
      this.re10 = newRe;
      this.im10 = newIm;
      newRe = this.re20 * factor.re - this.im20 * factor.im;
      newIm = this.re20 * factor.im + this.im20 * factor.re;
      this.re20 = newRe;
      this.im20 = newIm;
      newRe = this.re01 * factor.re - this.im01 * factor.im;
      newIm = this.re01 * factor.im + this.im01 * factor.re;
      this.re01 = newRe;
      this.im01 = newIm;
      newRe = this.re11 * factor.re - this.im11 * factor.im;
      newIm = this.re11 * factor.im + this.im11 * factor.re;
      this.re11 = newRe;
      this.im11 = newIm;
      newRe = this.re21 * factor.re - this.im21 * factor.im;
      newIm = this.re21 * factor.im + this.im21 * factor.re;
      this.re21 = newRe;
      this.im21 = newIm;
      newRe = this.re02 * factor.re - this.im02 * factor.im;
      newIm = this.re02 * factor.im + this.im02 * factor.re;
      this.re02 = newRe;
      this.im02 = newIm;
      newRe = this.re12 * factor.re - this.im12 * factor.im;
      newIm = this.re12 * factor.im + this.im12 * factor.re;
      this.re12 = newRe;
      this.im12 = newIm;
      newRe = this.re22 * factor.re - this.im22 * factor.im;
      newIm = this.re22 * factor.im + this.im22 * factor.re;
      this.re22 = newRe;
      this.im22 = newIm;
      return this;
   }

   /**
    * Works like multiplyComplex but takes the factor as two doubles, so assignSquareRoot can pass
    * its computed parts directly.
    */
   public ComplexMatrix3 multiplyComplexNumber(double factorRe, double factorIm) {
      double newRe = this.re00 * factorRe - this.im00 * factorIm;
      double newIm = this.re00 * factorIm + this.im00 * factorRe;
      this.re00 = newRe;
      this.im00 = newIm;
      newRe = this.re10 * factorRe - this.im10 * factorIm;
      newIm = this.re10 * factorIm + this.im10 * factorRe;
      this.re10 = newRe;
      this.im10 = newIm;
      newRe = this.re20 * factorRe - this.im20 * factorIm;
      newIm = this.re20 * factorIm + this.im20 * factorRe;
      this.re20 = newRe;
      this.im20 = newIm;
      newRe = this.re01 * factorRe - this.im01 * factorIm;
      newIm = this.re01 * factorIm + this.im01 * factorRe;
      this.re01 = newRe;
      this.im01 = newIm;
      newRe = this.re11 * factorRe - this.im11 * factorIm;
      newIm = this.re11 * factorIm + this.im11 * factorRe;
      this.re11 = newRe;
      this.im11 = newIm;
      newRe = this.re21 * factorRe - this.im21 * factorIm;
      newIm = this.re21 * factorIm + this.im21 * factorRe;
      this.re21 = newRe;
      this.im21 = newIm;
      newRe = this.re02 * factorRe - this.im02 * factorIm;
      newIm = this.re02 * factorIm + this.im02 * factorRe;
      this.re02 = newRe;
      this.im02 = newIm;
      newRe = this.re12 * factorRe - this.im12 * factorIm;
      newIm = this.re12 * factorIm + this.im12 * factorRe;
      this.re12 = newRe;
      this.im12 = newIm;
      newRe = this.re22 * factorRe - this.im22 * factorIm;
      newIm = this.re22 * factorIm + this.im22 * factorRe;
      this.re22 = newRe;
      this.im22 = newIm;
      return this;
   }

   /**
    * Multiplies every real and imaginary part by a real factor; scale(0) gives the zero matrix but
    * keeps the flag.
    */
   public ComplexMatrix3 scale(double factor) {
      this.re00 *= factor;
      this.re10 *= factor;
      this.re20 *= factor;
      this.re01 *= factor;
      this.re11 *= factor;
      this.re21 *= factor;
      this.re02 *= factor;
      this.re12 *= factor;
      this.re22 *= factor;
      this.im00 *= factor;
      this.im10 *= factor;
      this.im20 *= factor;
      this.im01 *= factor;
      this.im11 *= factor;
      this.im21 *= factor;
      this.im02 *= factor;
      this.im12 *= factor;
      this.im22 *= factor;
      return this;
   }

   /**
    * Prints the rows in order as re+i*im triples; the two branches differ only in the trailing "
    * invalid" added when invalidFlag is not 0. A negative imaginary part appears as "+i*-1.0".
    */
   public String toString() {
      return this.invalidFlag == 0 ? "[[" + this.re00 + "+i*" + this.im00 + " , " + this.re01 + "+i*" + this.im01 + " , " + this.re02 + "+i*" + this.im02 + "]\n" + " [" + this.re10 + "+i*" + this.im10 + " , " + this.re11 + "+i*" + this.im11 + " , " + this.re12 + "+i*" + this.im12 + "]\n" + " [" + this.re20 + "+i*" + this.im20 + " , " + this.re21 + "+i*" + this.im21 + " , " + this.re22 + "+i*" + this.im22 + "]]" : "[[" + this.re00 + "+i*" + this.im00 + " , " + this.re01 + "+i*" + this.im01 + " , " + this.re02 + "+i*" + this.im02 + "]\n" + " [" + this.re10 + "+i*" + this.im10 + " , " + this.re11 + "+i*" + this.im11 + " , " + this.re12 + "+i*" + this.im12 + "]\n" + " [" + this.re20 + "+i*" + this.im20 + " , " + this.re21 + "+i*" + this.im21 + " , " + this.re22 + "+i*" + this.im22 + "]] invalid";
   }

   /**
    * Returns the literal "[]" regardless of the entries.
    */
   public String emptyString() {
      return "[]";
   }

   /**
    * Fills root1, root2 and root3 from setComponentProduct of one vector with ONES, MIXED_A and
    * MIXED_B. That vector comes from setFromRootParts applied to four complex coefficients
    * computed from this matrix.
    */
   public void solveRoots(Complex root1, Complex root2, Complex root3) {
      double detRe = this.invariantRe();
      double detIm = this.invariantIm();
      // The third coefficient is the triple product of NEG_ONE and this, held in scratchComplexF.
      scratchComplexF.setMatrixTripleProduct(NEG_ONE, this);
      double trRe = this.traceRe();
      double trIm = this.traceIm();
      scratchVectorI.setFromRootParts(-1.0D, 0.0D, trRe, trIm, scratchComplexF.re, scratchComplexF.im, detRe, detIm);
      root1.setComponentProduct(scratchVectorI, AffineMatrix.ONES);
      root2.setComponentProduct(scratchVectorI, AffineMatrix.MIXED_A);
      root3.setComponentProduct(scratchVectorI, AffineMatrix.MIXED_B);
   }

   /**
    * Gives the real part of the complex determinant by the rule of Sarrus: the six signed triple
    * products of entries, each expanded into its four real terms. Example: diag(i, i, i) gives 0
    * here and −1 from invariantIm, so the determinant is −i, which is i³.
    */
   public double invariantRe() {
      return this.re00 * this.re11 * this.re22 - this.im00 * this.im11 * this.re22 - this.im00 * this.re11 * this.im22 - this.re00 * this.im11 * this.im22 + this.re20 * this.re01 * this.re12 - this.im20 * this.im01 * this.re12 - this.im20 * this.re01 * this.im12 - this.re20 * this.im01 * this.im12 + this.re10 * this.re21 * this.re02 - this.im10 * this.im21 * this.re02 - this.im10 * this.re21 * this.im02 - this.re10 * this.im21 * this.im02 - this.re00 * this.re21 * this.re12 + this.im00 * this.im21 * this.re12 + this.im00 * this.re21 * this.im12 + this.re00 * this.im21 * this.im12 - this.re20 * this.re11 * this.re02 + this.im20 * this.im11 * this.re02 + this.im20 * this.re11 * this.im02 + this.re20 * this.im11 * this.im02 - this.re10 * this.re01 * this.re22 + this.im10 * this.im01 * this.re22 + this.im10 * this.re01 * this.im22 + this.re10 * this.im01 * this.im22;
   }

   /**
    * Gives the imaginary part of the same six triple products; solveRoots pairs it with
    * invariantRe.
    */
   public double invariantIm() {
      return -this.im00 * this.im11 * this.im22 + this.im00 * this.re11 * this.re22 + this.re00 * this.re11 * this.im22 + this.re00 * this.im11 * this.re22 - this.im20 * this.im01 * this.im12 + this.im20 * this.re01 * this.re12 + this.re20 * this.re01 * this.im12 + this.re20 * this.im01 * this.re12 - this.im10 * this.im21 * this.im02 + this.im10 * this.re21 * this.re02 + this.re10 * this.re21 * this.im02 + this.re10 * this.im21 * this.re02 + this.im00 * this.im21 * this.im12 - this.im00 * this.re21 * this.re12 - this.re00 * this.re21 * this.im12 - this.re00 * this.im21 * this.re12 + this.im20 * this.im11 * this.im02 - this.im20 * this.re11 * this.re02 - this.re20 * this.re11 * this.im02 - this.re20 * this.im11 * this.re02 + this.im10 * this.im01 * this.im22 - this.im10 * this.re01 * this.re22 - this.re10 * this.re01 * this.im22 - this.re10 * this.im01 * this.re22;
   }

   /**
    * The diagonal sum of real parts; traceIm supplies the matching imaginary sum.
    */
   public double traceRe() {
      return this.re00 + this.re11 + this.re22;
   }

   public double traceIm() {
      return this.im00 + this.im11 + this.im22;
   }

   /**
    * Resets the flag to 0 and multiplies every entry by the inverse of the Complex that
    * setLargestEntry takes from this. The lock keeps scratchComplex from being replaced by another
    * caller between those steps.
    */
   public ComplexMatrix3 normalize() {
      this.invalidFlag = 0;
      synchronized (scratchComplex) {
         scratchComplex.setLargestEntry(this);
         scratchComplex.invert();
         return this.multiplyComplex(scratchComplex);
      }
   }

   /**
    * Returns false and leaves the matrix invalid (all zero, flag 1) when mode is not 0, or when
    * the Complex chosen by setLargestEntry has squared modulus below 1e-18. Otherwise it divides
    * by that value as normalize does and returns true. Example: any mode other than 0 fails, even
    * for the identity.
    */
   public boolean normalizeChecked(int mode) {
      this.invalidFlag = 0;
      synchronized (scratchComplex) {
         scratchComplex.setLargestEntry(this);
         // A squared-modulus bound of 1e-18 means a modulus below 1e-9.
         if (mode != 0 || scratchComplex.re * scratchComplex.re + scratchComplex.im * scratchComplex.im < 1.0E-18D) {
            this.setInvalid();
            return false;
         } else {
            scratchComplex.invert();
            this.multiplyComplex(scratchComplex);
            return true;
         }
      }
   }

   /**
    * Tests the top-left 2×2 minor m00·m11 − m10·m01. It returns true when the imaginary part lies
    * strictly between −1e-10 and 1e-10 and the real part is strictly positive. Example: diagonal 2
    * and 3 give 6 and true, while rows (0, 1) and (1, 0) give −1 and false. The third row and
    * column are ignored.
    */
   public boolean isPositiveReal() {
      double minorRe = this.re00 * this.re11 - this.im00 * this.im11 - (this.re10 * this.re01 - this.im10 * this.im01);
      double minorIm = this.re00 * this.im11 + this.im00 * this.re11 - (this.re10 * this.im01 + this.im10 * this.re01);
      return minorIm < 1.0E-10D && minorIm > -1.0E-10D && minorRe > 0.0D;
   }

   /**
    * True when every imaginary part lies strictly inside (−1e-6, 1e-6). Real parts and the flag
    * are not consulted, and a NaN imaginary part makes the result false.
    */
   public boolean isRealMatrix() {
      return this.im00 > -1.0E-6D && this.im00 < 1.0E-6D && this.im10 > -1.0E-6D && this.im10 < 1.0E-6D && this.im20 > -1.0E-6D && this.im20 < 1.0E-6D && this.im01 > -1.0E-6D && this.im01 < 1.0E-6D && this.im11 > -1.0E-6D && this.im11 < 1.0E-6D && this.im21 > -1.0E-6D && this.im21 < 1.0E-6D && this.im02 > -1.0E-6D && this.im02 < 1.0E-6D && this.im12 > -1.0E-6D && this.im12 < 1.0E-6D && this.im22 > -1.0E-6D && this.im22 < 1.0E-6D;
   }

   /**
    * True when either part lies outside [−1e-10, 1e-10]. A NaN part fails every comparison, so
    * (NaN, 0) counts as zero.
    */
   public static final boolean isNonZero(double re, double im) {
      return re > 1.0E-10D || re < -1.0E-10D || im > 1.0E-10D || im < -1.0E-10D;
   }

   // Probabilistic test on two random vectors.
   public boolean commutesWith(ComplexMatrix3 other) {
      // With vectors x and y drawn at random, each round checks that f(x)·g(y) − g(x)·f(y) is near
      // zero, where f and g are the Complex values setMatrixApply gives for this and other. The
      // first failing round returns false at once, and both rounds must pass for true. The answer
      // therefore depends on the vectors drawn in each call.
      synchronized (scratchVectorJ) {
         synchronized (scratchComplexG) {
            synchronized (scratchComplexH) {
               synchronized (scratchComplexI) {
                  // scratchVectorJ serves as both x and y: everything needed from x is computed
                  // before it is randomized again.
                  scratchVectorJ.randomize();
                  scratchComplexG.setMatrixApply(this, scratchVectorJ);
                  scratchComplexH.setMatrixApply(other, scratchVectorJ);
                  scratchVectorJ.randomize();
                  scratchComplexI.setMatrixApply(this, scratchVectorJ);
                  scratchComplexH.multiply(scratchComplexI);
                  scratchComplexI.setMatrixApply(other, scratchVectorJ);
                  scratchComplexG.multiply(scratchComplexI).subtract(scratchComplexH);
                  if (!scratchComplexG.isNearZero()) {
                     return false;
                  } else {
                     // The second round uses fresh vectors and repeats the steps of the first.
                     scratchVectorJ.randomize();
                     scratchComplexG.setMatrixApply(this, scratchVectorJ);
                     scratchComplexH.setMatrixApply(other, scratchVectorJ);
                     scratchVectorJ.randomize();
                     scratchComplexI.setMatrixApply(this, scratchVectorJ);
                     scratchComplexH.multiply(scratchComplexI);
                     scratchComplexI.setMatrixApply(other, scratchVectorJ);
                     scratchComplexG.multiply(scratchComplexI).subtract(scratchComplexH);
                     return scratchComplexG.isNearZero();
                  }
               }
            }
         }
      }
   }

   // Sets this matrix to the adjugate of the given one.
   public ComplexMatrix3 setAdjoint(ComplexMatrix3 source) {
      // Each entry is a signed 2×2 minor of source in complex arithmetic, placed transposed, so
      // that source · result = det(source) · I. Example: diag(2, 3, 4) gives diag(12, 8, 6).
      double adj00Re = source.re11 * source.re22 - source.im11 * source.im22 - source.re21 * source.re12 + source.im21 * source.im12;
      double adj00Im = source.re11 * source.im22 + source.im11 * source.re22 - source.re21 * source.im12 - source.im21 * source.re12;
      double adj10Re = source.re21 * source.re02 - source.im21 * source.im02 - source.re01 * source.re22 + source.im01 * source.im22;
      double adj10Im = source.re21 * source.im02 + source.im21 * source.re02 - source.re01 * source.im22 - source.im01 * source.re22;
      double adj20Re = source.re01 * source.re12 - source.im01 * source.im12 - source.re11 * source.re02 + source.im11 * source.im02;
      double adj20Im = source.re01 * source.im12 + source.im01 * source.re12 - source.re11 * source.im02 - source.im11 * source.re02;
      double adj01Re = source.re12 * source.re20 - source.im12 * source.im20 - source.re22 * source.re10 + source.im22 * source.im10;
      double adj01Im = source.re12 * source.im20 + source.im12 * source.re20 - source.re22 * source.im10 - source.im22 * source.re10;
      double adj11Re = source.re22 * source.re00 - source.im22 * source.im00 - source.re02 * source.re20 + source.im02 * source.im20;
      double adj11Im = source.re22 * source.im00 + source.im22 * source.re00 - source.re02 * source.im20 - source.im02 * source.re20;
      double adj21Re = source.re02 * source.re10 - source.im02 * source.im10 - source.re12 * source.re00 + source.im12 * source.im00;
      double adj21Im = source.re02 * source.im10 + source.im02 * source.re10 - source.re12 * source.im00 - source.im12 * source.re00;
      double adj02Re = source.re10 * source.re21 - source.im10 * source.im21 - source.re20 * source.re11 + source.im20 * source.im11;
      double adj02Im = source.re10 * source.im21 + source.im10 * source.re21 - source.re20 * source.im11 - source.im20 * source.re11;
      double adj12Re = source.re20 * source.re01 - source.im20 * source.im01 - source.re00 * source.re21 + source.im00 * source.im21;
      double adj12Im = source.re20 * source.im01 + source.im20 * source.re01 - source.re00 * source.im21 - source.im00 * source.re21;
      double adj22Re = source.re00 * source.re11 - source.im00 * source.im11 - source.re10 * source.re01 + source.im10 * source.im01;
      double adj22Im = source.re00 * source.im11 + source.im00 * source.re11 - source.re10 * source.im01 - source.im10 * source.re01;
      // All results are computed before any field is written, so source may be this matrix itself.
      this.re00 = adj00Re;
      this.im00 = adj00Im;
      this.re10 = adj10Re;
      this.im10 = adj10Im;
      this.re20 = adj20Re;
      this.im20 = adj20Im;
      this.re01 = adj01Re;
      this.im01 = adj01Im;
      this.re11 = adj11Re;
      this.im11 = adj11Im;
      this.re21 = adj21Re;
      this.im21 = adj21Im;
      this.re02 = adj02Re;
      this.im02 = adj02Im;
      this.re12 = adj12Re;
      this.im12 = adj12Im;
      this.re22 = adj22Re;
      this.im22 = adj22Im;
      return this;
   }

   /**
    * Swaps the same mirrored pairs as transposeComplex, reading all twelve off-diagonal parts into
    * locals before writing; imaginary signs are kept.
    */
   public ComplexMatrix3 transposeInPlace() {
      double old01Re = this.re01;
      double old01Im = this.im01;
      double old02Re = this.re02;
      double old02Im = this.im02;
      double old10Re = this.re10;
      double old10Im = this.im10;
      double old12Re = this.re12;
      double old12Im = this.im12;
      double old20Re = this.re20;
      double old20Im = this.im20;
      double old21Re = this.re21;
      double old21Im = this.im21;
      this.re10 = old01Re;
      this.im10 = old01Im;
      this.re20 = old02Re;
      this.im20 = old02Im;
      this.re01 = old10Re;
      this.im01 = old10Im;
      this.re21 = old12Re;
      this.im21 = old12Im;
      this.re02 = old20Re;
      this.im02 = old20Im;
      this.re12 = old21Re;
      this.im12 = old21Im;
      return this;
   }

   /**
    * Returns a new zero matrix with flag 0; none of this matrix's entries are carried over.
    */
   public UndoHistory copy() {
      return new ComplexMatrix3();
   }

   /**
    * Returns a new matrix that chain has filled with a copy of this, flag included.
    */
   public Chainable getNext() {
      Chainable next = new ComplexMatrix3();
      next.chain(this);
      return next;
   }
}
