/*
 * Holds two 3x3 real matrices: m, applied by transformPoint, and n, applied by transformDirection.
 * Both start as identity, and the two rotations update them together so that n stays the inverse
 * of m whenever it starts that way. Values are copied field by field and compared exactly, and
 * toString prints only m.
 */
package app.animation;

import java.io.Serializable;

public final class TransformMatrix implements Serializable {

    /**
     * m fields, named row then column, applied to points.
     */
    public double m00;


    public double m01;


    public double m02;


    public double m10;


    public double m11;


    public double m12;


    public double m20;


    public double m21;


    public double m22;


    /**
     * n fields, named row then column, applied to directions.
     */
    public double n00;


    public double n01;


    public double n02;


    public double n10;


    public double n11;


    public double n12;


    public double n20;


    public double n21;


    public double n22;

    public TransformMatrix() {
        setIdentity();
    }

    /**
     * Copies all eighteen values and returns this for chaining.
     */
    public TransformMatrix copyFrom(final TransformMatrix transformMatrix) {
        m00 = transformMatrix.m00;
        m01 = transformMatrix.m01;
        m02 = transformMatrix.m02;
        m10 = transformMatrix.m10;
        m11 = transformMatrix.m11;
        m12 = transformMatrix.m12;
        m20 = transformMatrix.m20;
        m21 = transformMatrix.m21;
        m22 = transformMatrix.m22;
        n00 = transformMatrix.n00;
        n01 = transformMatrix.n01;
        n02 = transformMatrix.n02;
        n10 = transformMatrix.n10;
        n11 = transformMatrix.n11;
        n12 = transformMatrix.n12;
        n20 = transformMatrix.n20;
        n21 = transformMatrix.n21;
        n22 = transformMatrix.n22;
        return this;
    }

    /**
     * Uses exact == on each field, so 0.0 equals -0.0, and a NaN field makes the matrix unequal
     * even to itself. Rounding from the rotations easily breaks equality with a matrix built by
     * hand.
     */
    public boolean equalTo(final TransformMatrix transformMatrix) {
        return m00 == transformMatrix.m00
               && m01 == transformMatrix.m01
               && m02 == transformMatrix.m02
               && m10 == transformMatrix.m10
               && m11 == transformMatrix.m11
               && m12 == transformMatrix.m12
               && m20 == transformMatrix.m20
               && m21 == transformMatrix.m21
               && m22 == transformMatrix.m22
               && n00 == transformMatrix.n00
               && n01 == transformMatrix.n01
               && n02 == transformMatrix.n02
               && n10 == transformMatrix.n10
               && n11 == transformMatrix.n11
               && n12 == transformMatrix.n12
               && n20 == transformMatrix.n20
               && n21 == transformMatrix.n21
               && n22 == transformMatrix.n22;
    }

    /**
     * The angle is in degrees. m is right-multiplied by a rotation mixing columns 0 and 2, and n
     * is left-multiplied by its transpose, mixing rows 0 and 2; the transpose is the inverse, so
     * n·m stays the identity. For example, 90 from identity gives cos about 6e-17 and sin 1, so m
     * column 0 ≈ (0,0,1) and column 2 ≈ (-1,0,0), while n row 0 ≈ (0,0,1) and row 2 ≈ (-1,0,0).
     */
    public void rotateAlongX(double d) {
        d *= (Math.PI / 180);
        final double d2 = Math.cos(d);
        final double d3 = Math.sin(d);
        // The new values go into locals first, since each output reads the old values of both
        // columns.
        final double d4 = m00 * d2 + m02 * d3;
        final double d5 = m10 * d2 + m12 * d3;
        final double d6 = m20 * d2 + m22 * d3;
        final double d7 = -m00 * d3 + m02 * d2;
        final double d8 = -m10 * d3 + m12 * d2;
        final double d9 = -m20 * d3 + m22 * d2;
        m00 = d4;
        m10 = d5;
        m20 = d6;
        m02 = d7;
        m12 = d8;
        m22 = d9;
        final double d10 = n00 * d2 + n20 * d3;
        final double d11 = n01 * d2 + n21 * d3;
        final double d12 = n02 * d2 + n22 * d3;
        final double d13 = -n00 * d3 + n20 * d2;
        final double d14 = -n01 * d3 + n21 * d2;
        final double d15 = -n02 * d3 + n22 * d2;
        n00 = d10;
        n01 = d11;
        n02 = d12;
        n20 = d13;
        n21 = d14;
        n22 = d15;
    }

    /**
     * Same as rotateAlongX, but on columns 1 and 2 of m and rows 1 and 2 of n.
     */
    public void rotateAlongY(double d) {
        d *= (Math.PI / 180);
        final double d2 = Math.cos(d);
        final double d3 = Math.sin(d);
        final double d4 = m01 * d2 + m02 * d3;
        final double d5 = m11 * d2 + m12 * d3;
        final double d6 = m21 * d2 + m22 * d3;
        final double d7 = -m01 * d3 + m02 * d2;
        final double d8 = -m11 * d3 + m12 * d2;
        final double d9 = -m21 * d3 + m22 * d2;
        m01 = d4;
        m11 = d5;
        m21 = d6;
        m02 = d7;
        m12 = d8;
        m22 = d9;
        final double d10 = n10 * d2 + n20 * d3;
        final double d11 = n11 * d2 + n21 * d3;
        final double d12 = n12 * d2 + n22 * d3;
        final double d13 = -n10 * d3 + n20 * d2;
        final double d14 = -n11 * d3 + n21 * d2;
        final double d15 = -n12 * d3 + n22 * d2;
        n10 = d10;
        n11 = d11;
        n12 = d12;
        n20 = d13;
        n21 = d14;
        n22 = d15;
    }

    public void setIdentity() {
        m00 = 1.0;
        m01 = 0.0;
        m02 = 0.0;
        m10 = 0.0;
        m11 = 1.0;
        m12 = 0.0;
        m20 = 0.0;
        m21 = 0.0;
        m22 = 1.0;
        n00 = 1.0;
        n01 = 0.0;
        n02 = 0.0;
        n10 = 0.0;
        n11 = 1.0;
        n12 = 0.0;
        n20 = 0.0;
        n21 = 0.0;
        n22 = 1.0;
    }

    /**
     * Writes m times (re1, re2, re3) into the second argument. All three sums are computed before
     * setReal is called, so both arguments may be the same object.
     */
    public void transformPoint(final AffineMatrix AffineMatrix, final AffineMatrix AffineMatrix2) {
        AffineMatrix2.setReal(m00 * AffineMatrix.re1 + m01 * AffineMatrix.re2 + m02 * AffineMatrix.re3,
                              m10 * AffineMatrix.re1 + m11 * AffineMatrix.re2 + m12 * AffineMatrix.re3,
                              m20 * AffineMatrix.re1 + m21 * AffineMatrix.re2 + m22 * AffineMatrix.re3);
    }

    /**
     * Same product, but with n.
     */
    public void transformDirection(final AffineMatrix AffineMatrix, final AffineMatrix AffineMatrix2) {
        AffineMatrix2.setReal(n00 * AffineMatrix.re1 + n01 * AffineMatrix.re2 + n02 * AffineMatrix.re3,
                              n10 * AffineMatrix.re1 + n11 * AffineMatrix.re2 + n12 * AffineMatrix.re3,
                              n20 * AffineMatrix.re1 + n21 * AffineMatrix.re2 + n22 * AffineMatrix.re3);
    }

    /**
     * Prints m row by row with rows separated by semicolons; identity gives
     * [1.0,0.0,0.0;0.0,1.0,0.0;0.0,0.0,1.0].
     */
    @Override
    public String toString() {
        return new StringBuffer().append("[").append(m00).append(",").append(m01).append(",")
                .append(m02).append(";").append(m10).append(",")
                .append(m11).append(",").append(m12)
                .append(";").append(m20).append(",")
                .append(m21).append(",").append(m22)
                .append("]").toString();
    }
}
