/*
 * Renders numbers, angles, distances, points, lines and conics as readable text by appending to a
 * caller-supplied StringBuffer; nothing is returned. Each quantity may be complex, so values pass
 * through a small family of term writers that print a real number, or a parenthesised 're + i*im'
 * pair when the imaginary part is large enough, each with its own sign and separator rules. The
 * dispatchers appendAngle, appendLine, appendPoint and appendConic read a static option parameter
 * and pick one layout. Points, lines and conics arrive as sets of complex coefficients that are
 * combined by complex division before printing. All methods share the static formatters and
 * FieldPosition, and most writers mark input whose flag or state is nonzero with a translated
 * suffix.
 */
package app.animation;

import de.telnetec.math.Complex;

import java.text.DecimalFormat;
import java.text.FieldPosition;

/**
 * Holds only static members, so callers use it as a set of formatting functions plus shared
 * display options.
 */
public class FormatSettings {
   /**
    * Each pattern allows one to five optional fraction digits, drops trailing zeros and keeps at
    * least one integer digit, so 2.50 prints as 2.5 with twoDecimalFormat and 0.004 prints as 0.
    */
   public static final DecimalFormat oneDecimalFormat = new DecimalFormat("##0.#");
   public static final DecimalFormat twoDecimalFormat = new DecimalFormat("##0.##");
   public static final DecimalFormat threeDecimalFormat = new DecimalFormat("##0.###");
   public static final DecimalFormat fourDecimalFormat = new DecimalFormat("##0.####");
   public static final DecimalFormat fiveDecimalFormat = new DecimalFormat("##0.#####");
   /**
    * Every format call passes this only because the StringBuffer overload of DecimalFormat.format
    * requires one; nothing here reads the position it records.
    */
   public static final FieldPosition fieldPosition = new FieldPosition(0);
   /**
    * The marker starts with a space and is appended after a value whose flag or state is nonzero;
    * it is built once when the class loads, from the translation available then.
    */
   private static String invalidSuffix = new StringBuffer().append(" ").append(Localizer.translate("formatInvalid")).toString();
   private static String horizontalText = Localizer.translate("formatHorizontal");
   private static String verticalText = Localizer.translate("formatVertical");
   private static String infinityText = Localizer.translate("formatInfinity");
   private static final StringBuffer scratchBuffer = new StringBuffer(20);


   public static IntParameter circleFormatOption = new IntParameter("circleFormat", 1, true);
   public static IntParameter pointFormatOption = new IntParameter("pointFormat", 1, true);
   public static IntParameter lineFormatOption = new IntParameter("lineFormat", 1, true);
   public static IntParameter angleFormatOption = new IntParameter("angleFormat", 0, true);
   public static IntParameter distanceFormatOption = new IntParameter("distanceFormat", 0, true);


   /**
    * This separator goes between the two dehomogenized coordinates of a point; the homogeneous
    * triple uses ':' instead.
    */
   private static final String pointDelimiter = Localizer.translate("formatPointDelimiter");
   public static Complex zeroComplex = new Complex();

   /**
    * Goes through the complex path with a zero imaginary part, so the ' + i*' term never appears.
    */
   public static void appendReal(StringBuffer outputBuffer, double real) {
      appendComplex(outputBuffer, real, 0.0D);
   }

   /**
    * Writes re, then ' + i*im' only when im² exceeds 1e-7, meaning |im| above about 3.2e-4. A
    * value whose squared modulus is below 1e-16 (modulus under 1e-8) prints as a bare 0. Example:
    * (3.14159, 0.5) gives '3.14 + i*0.5', while (3.14159, 0.0001) gives just '3.14'.
    */
   public static void appendComplex(StringBuffer outputBuffer, double real, double imaginary) {
      int termPosition;
      if(imaginary * imaginary + real * real < 1.0E-16D) {
         outputBuffer.append("0");
      } else {
         // termPosition marks where the number starts so an empty write can be detected.
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(real, outputBuffer, fieldPosition);
         // If the formatter appended nothing, a 0 is written, so each printed part has at least
         // one character.
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }

         if(imaginary * imaginary > 1.0E-7D) {
            outputBuffer.append(" + i*");
            termPosition = outputBuffer.length();
            twoDecimalFormat.format(imaginary, outputBuffer, fieldPosition);
            if(outputBuffer.length() == termPosition) {
               outputBuffer.append("0");
            }
         }

      }
   }

   /**
    * Uses the same layout and thresholds as appendComplex, but the caller supplies the
    * DecimalFormat; the angle writers pass one or three fraction digits.
    */
   public static void appendComplexWithFormat(StringBuffer outputBuffer, double real, double imaginary, DecimalFormat formatter) {
      int termPosition;
      if(imaginary * imaginary + real * real < 1.0E-16D) {
         outputBuffer.append("0");
      } else {
         termPosition = outputBuffer.length();
         formatter.format(real, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }

         if(imaginary * imaginary > 1.0E-7D) {
            outputBuffer.append(" + i*");
            termPosition = outputBuffer.length();
            formatter.format(imaginary, outputBuffer, fieldPosition);
            if(outputBuffer.length() == termPosition) {
               outputBuffer.append("0");
            }
         }

      }
   }

   /**
    * Writes a term that follows an earlier one, including its own separator. A complex value
    * becomes ' + (re + i*im)', a real below -1e-13 becomes ' - |re|', a real above 1e-13 becomes '
    * + re', and anything in between becomes ' + 0'. Example: -2.5 gives ' - 2.5', never ' + -2.5'.
    */
   public static void appendSignedTerm(StringBuffer outputBuffer, double real, double imaginary) {
      int termPosition;
      if(imaginary * imaginary > 1.0E-7D) {
         outputBuffer.append(" + (");
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(real, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }

         outputBuffer.append(" + i*");
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(imaginary, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }

         outputBuffer.append(")");
      } else if(real < -1.0E-13D) {
         outputBuffer.append(" - ");
         termPosition = outputBuffer.length();
         // The value is negated because its sign has already been written as ' - '.
         twoDecimalFormat.format(-real, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }
      } else if(real > 1.0E-13D) {
         outputBuffer.append(" + ");
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(real, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }
      } else {
         outputBuffer.append(" + 0");
      }

   }

   /**
    * Works like appendSignedTerm, but a complex coefficient closes with ')*' so the variable name
    * the caller appends next reads as a product. A real coefficient gets no '*' and sits directly
    * before the variable: 3 followed by 'x ' gives ' + 3x '.
    */
   public static void appendSignedProductTerm(StringBuffer outputBuffer, double real, double imaginary) {
      int termPosition;
      if(imaginary * imaginary > 1.0E-7D) {
         outputBuffer.append(" + (");
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(real, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }

         outputBuffer.append(" + i*");
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(imaginary, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }

         outputBuffer.append(")*");
      } else if(real < -1.0E-13D) {
         outputBuffer.append(" - ");
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(-real, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }
      } else if(real > 1.0E-13D) {
         outputBuffer.append(" + ");
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(real, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }
      } else {
         outputBuffer.append(" + 0");
      }

   }

   /**
    * Leading-term version of appendSignedProductTerm with no ' + ' in front. A negative real gets
    * a bare '-' with no spaces, so -0.6 prints as '-0.6', and a complex value prints as '(re +
    * i*im)*'.
    */
   public static void appendProductTerm(StringBuffer outputBuffer, double real, double imaginary) {
      int termPosition;
      if(imaginary * imaginary > 1.0E-7D) {
         outputBuffer.append("(");
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(real, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }

         outputBuffer.append(" + i*");
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(imaginary, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }

         outputBuffer.append(")*");
      } else if(real < -1.0E-13D) {
         outputBuffer.append("-");
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(-real, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }
      } else if(real > 1.0E-13D) {
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(real, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }
      } else {
         outputBuffer.append("0");
      }

   }

   /**
    * Standalone version used for the radius: like appendProductTerm, but the complex form closes
    * with ')' and no '*', since nothing is multiplied after it.
    */
   public static void appendTerm(StringBuffer outputBuffer, double real, double imaginary) {
      int termPosition;
      if(imaginary * imaginary > 1.0E-7D) {
         outputBuffer.append("(");
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(real, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }

         outputBuffer.append(" + i*");
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(imaginary, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }

         outputBuffer.append(")");
      } else if(real < -1.0E-13D) {
         outputBuffer.append("-");
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(-real, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }
      } else if(real > 1.0E-13D) {
         termPosition = outputBuffer.length();
         twoDecimalFormat.format(real, outputBuffer, fieldPosition);
         if(outputBuffer.length() == termPosition) {
            outputBuffer.append("0");
         }
      } else {
         outputBuffer.append("0");
      }

   }

   /**
    * Uses the default two-digit format, and the invalid suffix is appended before any unit that
    * the callers below add.
    */
   public static void appendComplexValue(StringBuffer sb, Complex c) {
      appendComplex(sb,c.re,c.im);
      if (c.flag != 0) {
         sb.append(invalidSuffix);
      }
   }

   /**
    * The given text goes straight after the number and any invalid suffix, with no space between
    * them.
    */
   public static void appendComplexWithSuffix(StringBuffer sb, Complex c, String string) {
      appendComplexValue(sb,c);
      sb.append(string);
   }

   public static void appendComplexWithUnit(StringBuffer sb, Complex c, String string) {
      appendComplexValue(sb,c);
      sb.append(string);
   }


   /**
    * distanceFormatOption chooses the unit. Option 0 prints no unit, and options 1 to 3 append a
    * unit with no space, for example '2.5cm'.
    */
   public static void appendDistance(StringBuffer sb, Complex c) {
      switch(distanceFormatOption.getValue()) {
         case 0:
            appendComplexWithUnit(sb,c,"");break;
         case 1:
            appendComplexWithUnit(sb,c,"cm"); break;
         case 2:
            appendComplexWithUnit(sb,c,"mm"); break;
         case 3:
            appendComplexWithUnit(sb,c,"inch");
      }
   }

   /**
    * Uses the same option as appendDistance, so an area always carries the square of the chosen
    * length unit.
    */
   public static void appendArea(StringBuffer sb, Complex c) {
      switch(distanceFormatOption.getValue()) {
         case 0:
            appendComplexWithSuffix(sb,c,"");break;
         case 1:
            appendComplexWithSuffix(sb,c,"cm²"); break;
         case 2:
            appendComplexWithSuffix(sb,c,"mm²"); break;
         case 3:
            appendComplexWithSuffix(sb,c,"inch²");
      }
   }

   /**
    * Converts both parts from radians to degrees and keeps at most one fraction digit; an input of
    * π/2 prints '90°'.
    */
   public static void appendAngleDegrees(StringBuffer outputBuffer,  Complex value) {
      appendComplexWithFormat(outputBuffer, value.re * 180.0D / Math.PI, value.im * 180.0D / Math.PI, oneDecimalFormat);
      outputBuffer.append("°");
      if(value.flag != 0) {
         outputBuffer.append(invalidSuffix);
      }

   }

   /**
    * Expresses the angle as a multiple of π with up to three fraction digits; an input of π/2
    * prints '0.5π'.
    */
   public static void appendAngleRadians(StringBuffer outputBuffer,  Complex value) {
      appendComplexWithFormat(outputBuffer, value.re / Math.PI, value.im / Math.PI, threeDecimalFormat);
      outputBuffer.append("π");
      if(value.flag != 0) {
         outputBuffer.append(invalidSuffix);
      }

   }

   /**
    * Prints the stored value unchanged, with three fraction digits and no unit.
    */
   public static void appendAngleDecimal(StringBuffer outputBuffer, Complex value) {
      appendComplexWithFormat(outputBuffer, value.re, value.im, threeDecimalFormat);
      if(value.flag != 0) {
         outputBuffer.append(invalidSuffix);
      }

   }

   /**
    * Option 0, the default, gives degrees; option 1 gives the plain stored value and option 2 a
    * multiple of π.
    */
   public static void appendAngle(StringBuffer buf, Complex c) {
      switch(angleFormatOption.getValue()) {
         case 0: appendAngleDegrees(buf,c); break;
         case 1: appendAngleDecimal(buf,c); break;
         case 2: appendAngleRadians(buf,c);
      }

   }

   /**
    * Treats re1+i·im1, -(re2+i·im2) and re3+i·im3 as a homogeneous triple and divides the first
    * two by the third using complex division, (a+ib)/(c+id) = ((ac+bd) + i(bc-ad))/(c²+d²).
    * Example: re1=2, re2=-4, re3=2 with zero imaginary parts gives the coordinates 1 and 2,
    * printed with pointDelimiter between them.
    */
   public static void appendPairForm(StringBuffer outputBuffer, AffineMatrix point) {
      double px12 = 0.0D;
      double py12 = 0.0D;
      double px32 = 0.0D;
      double py32 = 0.0D;
      double px13 = 0.0D;
      double py13 = 0.0D;
      double pxy1 = point.re1;
      double pxy2 = point.im1;
      double pxy4 = -point.re2;
      double pxy5 = -point.im2;
      double pxy7 = point.re3;
      double pxy8 = point.im3;
      // When the third component is exactly zero, the quotients stay 0 and the triple branch is
      // taken.
      double denominator = pxy7 * pxy7 + pxy8 * pxy8;
      if(denominator != 0.0D) {
         px12 = (pxy1 * pxy7 + pxy2 * pxy8) / denominator;
         py12 = (-pxy1 * pxy8 + pxy2 * pxy7) / denominator;
         px32 = (pxy4 * pxy7 + pxy5 * pxy8) / denominator;
         py32 = (-pxy4 * pxy8 + pxy5 * pxy7) / denominator;
      }

      outputBuffer.append("(");

      // dehomogenized coordinates when finite and not too far out, otherwise the homogeneous triple
      if(denominator != 0.0D && px12 * px12 + py12 * py12 + px32 * px32 + py32 * py32 < 10000.0D) {
         // The sum of squared parts must stay below 10000, so a point with any coordinate part of
         // magnitude 100 or more falls back to the triple.
         appendComplex(outputBuffer, px12, py12);
         outputBuffer.append(pointDelimiter);
         appendComplex(outputBuffer, px32, py32);
      } else {
         appendComplex(outputBuffer, pxy1, pxy2);
         outputBuffer.append(":");
         appendComplex(outputBuffer, pxy4, pxy5);
         outputBuffer.append(":");
         appendComplex(outputBuffer, pxy7, pxy8);
      }

      outputBuffer.append(")");
      // The suffix follows the closing parenthesis in both layouts.
      if(point.state != 0) {
         outputBuffer.append(invalidSuffix);
      }

   }

   /**
    * Scales the line so that its x and y coefficients form a unit vector, then prints 'a x + b y =
    * c'. The norm dz is made negative when re3 is positive, which makes the normalized constant
    * nonpositive before it is negated for the right side. Example: re1=3, re2=-4, re3=10 gives
    * dz=-5 and prints '-0.6x  - 0.8y = 2'.
    */
   public static void appendLineEquation(StringBuffer outputBuffer, AffineMatrix lineMatrix) {
      double py12 = lineMatrix.re1;
      double py2 = lineMatrix.im1;
      double py32 = -lineMatrix.re2;
      double py42 = -lineMatrix.im2;
      double gx = lineMatrix.re3;
      double gy = lineMatrix.im3;
      double dz = Math.sqrt(py12 * py12 + py2 * py2 + py32 * py32 + py42 * py42);
      if(gx > 0.0D) {
         dz *= -1.0D;
      }

      // This check guards the division; a zero norm leaves the coefficients unchanged, and the
      // next check reports the line as infinity.
      if(dz != 0.0D) {
         py12 /= dz;
         py2 /= dz;
         py32 /= dz;
         py42 /= dz;
         gx /= dz;
         gy /= dz;
      }

      // A norm below about 3.2e-9 means the x and y coefficients vanish; this is shown as
      // infinityText, without the invalid suffix.
      if(dz * dz < 1.0E-17D) {
         outputBuffer.append(infinityText);
      } else {
         appendProductTerm(outputBuffer, py12, py2);
         outputBuffer.append("x ");
         appendSignedProductTerm(outputBuffer, py32, py42);
         outputBuffer.append("y = ");
         appendProductTerm(outputBuffer, -gx, -gy);
         if(lineMatrix.state != 0) {
            outputBuffer.append(invalidSuffix);
         }

      }
   }

   /**
    * Solves the line for y. The slope is -(x coefficient)/(y coefficient) and the intercept is
    * -(re3 part)/(y coefficient), both found by complex division. Example: re1=2, re2=-1, re3=3
    * gives y coefficient 1, slope -2 and intercept -3, printed as 'y = -2x  - 3'.
    */
   public static void appendLineSlopeForm(StringBuffer outputBuffer, AffineMatrix lineMatrix) {
      double px12 = 0.0D;
      double py12 = 0.0D;
      double px32 = 0.0D;
      double py32 = 0.0D;
      double px13 = 0.0D;
      double py13 = 0.0D;
      double pxy1 = lineMatrix.re1;
      double pxy2 = lineMatrix.im1;
      double pxy4 = -lineMatrix.re2;
      double pxy5 = -lineMatrix.im2;
      double pxy7 = lineMatrix.re3;
      double pxy8 = lineMatrix.im3;
      // Checked first, so a line whose x and y coefficients both vanish is shown as infinityText
      // rather than as vertical.
      double denominator = Math.sqrt(pxy1 * pxy1 + pxy2 * pxy2 + pxy4 * pxy4 + pxy5 * pxy5);
      if(denominator * denominator < 1.0E-17D) {
         outputBuffer.append(infinityText);
         if(lineMatrix.state != 0) {
            outputBuffer.append(invalidSuffix);
         }

      } else {
         // The variable is reused for the squared modulus of the y coefficient. Only an exact zero
         // selects verticalText; a tiny nonzero value still divides.
         denominator = pxy4 * pxy4 + pxy5 * pxy5;
         if(denominator != 0.0D) {
            px12 = (pxy1 * pxy4 + pxy2 * pxy5) / denominator;
            py12 = (-pxy1 * pxy5 + pxy2 * pxy4) / denominator;
            px32 = (pxy7 * pxy4 + pxy8 * pxy5) / denominator;
            py32 = (-pxy7 * pxy5 + pxy8 * pxy4) / denominator;
         }

         if(denominator != 0.0D) {
            outputBuffer.append("y = ");
            appendProductTerm(outputBuffer, -px12, -py12);
            outputBuffer.append("x ");
            appendSignedTerm(outputBuffer, -px32, -py32);
         } else {
            outputBuffer.append(verticalText);
         }

         if(lineMatrix.state != 0) {
            outputBuffer.append(invalidSuffix);
         }

      }
   }

   /**
    * Mirrors appendLineSlopeForm but solves for x, dividing by the x coefficient; a zero x
    * coefficient prints horizontalText. Example: re1=1, re2=-2, re3=4 prints 'x = -2y  - 4'.
    */
   public static void appendLineXForm(StringBuffer outputBuffer, AffineMatrix lineMatrix) {
      double vx1 = 0.0D;
      double vy1 = 0.0D;
      double px12 = 0.0D;
      double py12 = 0.0D;
      double px32 = 0.0D;
      double py32 = 0.0D;
      double pxy1 = lineMatrix.re1;
      double pxy2 = lineMatrix.im1;
      double pxy4 = -lineMatrix.re2;
      double pxy5 = -lineMatrix.im2;
      double pxy7 = lineMatrix.re3;
      double pxy8 = lineMatrix.im3;
      double denominator = Math.sqrt(pxy1 * pxy1 + pxy2 * pxy2 + pxy4 * pxy4 + pxy5 * pxy5);
      if(denominator * denominator < 1.0E-17D) {
         outputBuffer.append(infinityText);
         if(lineMatrix.state != 0) {
            outputBuffer.append(invalidSuffix);
         }

      } else {
         // This is the squared modulus of the x coefficient; the y coefficient and the constant
         // are each divided by it below.
         denominator = pxy1 * pxy1 + pxy2 * pxy2;
         if(denominator != 0.0D) {
            px12 = (pxy4 * pxy1 + pxy5 * pxy2) / denominator;
            py12 = (-pxy4 * pxy2 + pxy5 * pxy1) / denominator;
            px32 = (pxy7 * pxy1 + pxy8 * pxy2) / denominator;
            py32 = (-pxy7 * pxy2 + pxy8 * pxy1) / denominator;
         }

         if(denominator != 0.0D) {
            outputBuffer.append("x = ");
            appendProductTerm(outputBuffer, -px12, -py12);
            outputBuffer.append("y ");
            appendSignedTerm(outputBuffer, -px32, -py32);
         } else {
            outputBuffer.append(horizontalText);
         }

         if(lineMatrix.state != 0) {
            outputBuffer.append(invalidSuffix);
         }

      }
   }

   /**
    * Option 1, the default, gives the slope form; option 0 gives the normalized equation and
    * option 2 the form solved for x.
    */
   public static void appendLine(StringBuffer outputBuffer, AffineMatrix lineMatrix) {
      switch(lineFormatOption.getValue()) {
         case 0:
            appendLineEquation(outputBuffer, lineMatrix);
            break;
         case 1:
            appendLineSlopeForm(outputBuffer, lineMatrix);
            break;
         case 2:
            appendLineXForm(outputBuffer, lineMatrix);
      }

   }

   /**
    * A nonzero state writes only the invalid suffix, with no coordinates. Otherwise the point is
    * dehomogenized as in appendPairForm and printed if the sum of squared parts is below 10000; a
    * point at infinity or farther out is passed to appendPointScaled.
    */
   public static void appendPointAuto(StringBuffer outputBuffer, AffineMatrix point) {
      if(point.state != 0) {
         outputBuffer.append(invalidSuffix);
      } else {
         double px12 = 0.0D;
         double py12 = 0.0D;
         double px32 = 0.0D;
         double py32 = 0.0D;
         double px13 = 0.0D;
         double py13 = 0.0D;
         double pxy1 = point.re1;
         double pxy2 = point.im1;
         double pxy4 = -point.re2;
         double pxy5 = -point.im2;
         double pxy7 = point.re3;
         double pxy8 = point.im3;
         double denominator = pxy7 * pxy7 + pxy8 * pxy8;
         if(denominator != 0.0D) {
            px12 = (pxy1 * pxy7 + pxy2 * pxy8) / denominator;
            py12 = (-pxy1 * pxy8 + pxy2 * pxy7) / denominator;
            px32 = (pxy4 * pxy7 + pxy5 * pxy8) / denominator;
            py32 = (-pxy4 * pxy8 + pxy5 * pxy7) / denominator;
         }

         if(denominator != 0.0D && px12 * px12 + py12 * py12 + px32 * px32 + py32 * py32 < 10000.0D) {
            outputBuffer.append("(");
            appendComplex(outputBuffer, px12, py12);
            outputBuffer.append(pointDelimiter);
            appendComplex(outputBuffer, px32, py32);
            outputBuffer.append(")");
         } else {
            appendPointScaled(outputBuffer, point);
         }

      }
   }

   /**
    * Prints the homogeneous triple with the second component negated and every part divided by 4,
    * so re1=8 prints as 2. Here too, a nonzero state prints only the suffix.
    */
   public static void appendPointScaled(StringBuffer outputBuffer, AffineMatrix point) {
      if(point.state != 0) {
         outputBuffer.append(invalidSuffix);
      } else {
         double px12 = 0.0D;
         double py12 = 0.0D;
         double px32 = 0.0D;
         double py32 = 0.0D;
         double px13 = 0.0D;
         double py13 = 0.0D;
         // Only the printed local copies are divided; the point's own fields are not changed.
         double pxy1 = point.re1 / 4.0D;
         double pxy2 = point.im1 / 4.0D;
         double pxy4 = -point.re2 / 4.0D;
         double pxy5 = -point.im2 / 4.0D;
         double pxy7 = point.re3 / 4.0D;
         double pxy8 = point.im3 / 4.0D;
         outputBuffer.append("(");
         appendComplex(outputBuffer, pxy1, pxy2);
         outputBuffer.append(":");
         appendComplex(outputBuffer, pxy4, pxy5);
         outputBuffer.append(":");
         appendComplex(outputBuffer, pxy7, pxy8);
         outputBuffer.append(")");
      }
   }

   /**
    * Option 1, the default, selects appendPointAuto; option 0 always prints the scaled triple.
    */
   public static void appendPoint(StringBuffer outputBuffer, AffineMatrix point) {
      switch(pointFormatOption.getValue()) {
         case 0:
            appendPointScaled(outputBuffer, point);
            break;
         case 1:
            appendPointAuto(outputBuffer, point);
      }

   }

   /**
    * Prints the conic as 'A x² + B y² + C xy + D x + E y + F = 0'. The x² and y² coefficients come
    * from the diagonal entries 00 and 11 and the constant from 22; the others are sums of
    * symmetric off-diagonal pairs, some of them negated. Every coefficient is divided by one
    * reference coefficient using complex division, so the printout does not depend on the overall
    * scale.
    */
   public static void appendConicGeneral(StringBuffer outputBuffer, ComplexMatrix3 conic) {
      double px45 = 0.0D;
      double py45 = 0.0D;
      double px52 = 0.0D;
      double py52 = 0.0D;
      double px53 = 0.0D;
      double py53 = 0.0D;
      double px51 = 0.0D;
      double py51 = 0.0D;
      double px55 = 0.0D;
      double py55 = 0.0D;
      double px56 = 0.0D;
      double py56 = 0.0D;
      double kxx = conic.re00;
      double kxy = conic.im00;
      double kyy = conic.re11;
      double kyx = conic.im11;
      double kzz = conic.re22;
      double kzx = conic.im22;
      double kxy2 = -conic.re01 - conic.re10;
      double kxy3 = -conic.im01 - conic.im10;
      double kxz = conic.re02 + conic.re20;
      double kxz2 = conic.im02 + conic.im20;
      double kyz = -conic.re12 - conic.re21;
      double kyz2 = -conic.im12 - conic.im21;
      // normalize by the first coefficient that is not (nearly) zero
      double absValue = kzz * kzz + kzx * kzx;
      double absValue2 = kzz;
      double absValue3 = kzx;
      // The order of preference is constant term, then x², then y², then xy. Each is skipped when
      // its squared modulus is below 1e-14, meaning a modulus under 1e-7.
      if(absValue < 1.0E-14D) {
         absValue = kxx * kxx + kxy * kxy;
         absValue2 = kxx;
         absValue3 = kxy;
      }

      if(absValue < 1.0E-14D) {
         absValue = kyy * kyy + kyx * kyx;
         absValue2 = kyy;
         absValue3 = kyx;
      }

      if(absValue < 1.0E-14D) {
         absValue = kxy2 * kxy2 + kxy3 * kxy3;
         absValue2 = kxy2;
         absValue3 = kxy3;
      }

      // If all four are negligible the divisor is 1 and the coefficients print unscaled; the x and
      // y coefficients are never used as the divisor.
      if(absValue < 1.0E-14D) {
         absValue = 1.0D;
         absValue2 = 1.0D;
         absValue3 = 0.0D;
      }

      // Example: re00=2, re11=2, re22=-8 with all else zero divides by -8, giving x² and y²
      // coefficients of -0.25 and a constant of 1, printed as '-0.25x²  - 0.25y²  + 0xy  + 0x  +
      // 0y  + 1 = 0'.
      if(absValue != 0.0D) {
         px45 = (kxx * absValue2 + kxy * absValue3) / absValue;
         py45 = (-kxx * absValue3 + kxy * absValue2) / absValue;
         px52 = (kyy * absValue2 + kyx * absValue3) / absValue;
         py52 = (-kyy * absValue3 + kyx * absValue2) / absValue;
         px53 = (kzz * absValue2 + kzx * absValue3) / absValue;
         py53 = (-kzz * absValue3 + kzx * absValue2) / absValue;
         px51 = (kxy2 * absValue2 + kxy3 * absValue3) / absValue;
         py51 = (-kxy2 * absValue3 + kxy3 * absValue2) / absValue;
         px55 = (kxz * absValue2 + kxz2 * absValue3) / absValue;
         py55 = (-kxz * absValue3 + kxz2 * absValue2) / absValue;
         px56 = (kyz * absValue2 + kyz2 * absValue3) / absValue;
         py56 = (-kyz * absValue3 + kyz2 * absValue2) / absValue;
      }

      appendProductTerm(outputBuffer, px45, py45);
      outputBuffer.append("x² ");
      appendSignedProductTerm(outputBuffer, px52, py52);
      outputBuffer.append("y² ");
      appendSignedProductTerm(outputBuffer, px51, py51);
      outputBuffer.append("xy ");
      appendSignedProductTerm(outputBuffer, px55, py55);
      outputBuffer.append("x ");
      appendSignedProductTerm(outputBuffer, px56, py56);
      outputBuffer.append("y ");
      appendSignedProductTerm(outputBuffer, px53, py53);
      outputBuffer.append(" = 0");
      // The suffix is added after the '= 0'.
      if(conic.invalidFlag != 0) {
         outputBuffer.append(invalidSuffix);
      }

   }

   /**
    * Divides every coefficient by the x² coefficient, then prints '(x - cx)² + (y - cy)² = r²'.
    * The center is (-D/2, -E/2) and r² = cx² + cy² - F, all computed as complex values. If the x²
    * coefficient has a squared modulus below 1e-14, the method falls back to appendConicGeneral.
    */
   public static void appendCircle(StringBuffer outputBuffer, ComplexMatrix3 conic) {
      double px22 = 0.0D;
      double py22 = 0.0D;
      double px32 = 0.0D;
      double py32 = 0.0D;
      double px33 = 0.0D;
      double py33 = 0.0D;
      double pr1 = 0.0D;
      double pr2 = 0.0D;
      double pr3 = 0.0D;
      double kxx = conic.re00;
      double kxy = conic.im00;
      double kyy = conic.re11;
      double kyx = conic.im11;
      double kzz = conic.re22;
      double kzx = conic.im22;
      double kxy2 = -conic.re01 - conic.re10;
      double kxy3 = -conic.im01 - conic.im10;
      double kxz = conic.re02 + conic.re20;
      double kxz2 = conic.im02 + conic.im20;
      double kyz = -conic.re12 - conic.re21;
      double kyz2 = -conic.im12 - conic.im21;
      double absValue = kxx * kxx + kxy * kxy;
      double absValue2 = kxx;
      double absValue3 = kxy;
      if(absValue < 1.0E-14D) {
         appendConicGeneral(outputBuffer, conic);
      } else {
         double px12 = 0.0D;
         double py12 = 0.0D;
         double px13 = 0.0D;
         double py13 = 0.0D;
         if(absValue != 0.0D) {
            px12 = (kxx * absValue2 + kxy * absValue3) / absValue;
            py12 = (-kxx * absValue3 + kxy * absValue2) / absValue;
            px22 = (kyy * absValue2 + kyx * absValue3) / absValue;
            py22 = (-kyy * absValue3 + kyx * absValue2) / absValue;
            px33 = (kzz * absValue2 + kzx * absValue3) / absValue;
            py33 = (-kzz * absValue3 + kzx * absValue2) / absValue;
            px12 = (kxy2 * absValue2 + kxy3 * absValue3) / absValue;
            py12 = (-kxy2 * absValue3 + kxy3 * absValue2) / absValue;
            px32 = (kxz * absValue2 + kxz2 * absValue3) / absValue;
            py32 = (-kxz * absValue3 + kxz2 * absValue2) / absValue;
            px13 = (kyz * absValue2 + kyz2 * absValue3) / absValue;
            py13 = (-kyz * absValue3 + kyz2 * absValue2) / absValue;
         }

         // center of the circle and the complex square of its radius
         px12 = -px32 / 2.0D;
         py12 = -py32 / 2.0D;
         // px13 held the normalized y coefficient; from here on it holds the y coordinate of the
         // center.
         px13 = -px13 / 2.0D;
         py13 = -py13 / 2.0D;
         // This is the real part of r², found by squaring each complex center coordinate with
         // (a+ib)² = a²-b² + 2iab and subtracting the constant; the next line gives the imaginary
         // part.
         pr3 = px12 * px12 - py12 * py12 + px13 * px13 - py13 * py13 - px33;
         pr2 = 2.0D * px12 * py12 + 2.0D * px13 * py13 - py33;
         // An imaginary part whose size is below about 3.2e-7 counts as zero, and the square root
         // of the real part is taken.
         if(pr2 * pr2 < 1.0E-13D) {
            // A negative real r² gives a purely imaginary radius, so r² = -9 prints as '(0 +
            // i*3)²'.
            if(pr3 < 0.0D) {
               pr1 = 0.0D;
               pr2 = Math.sqrt(-pr3);
            } else {
               pr1 = Math.sqrt(pr3);
            }
         } else {
            // complex square root via modulus and half the argument
            double pr = Math.sqrt(Math.sqrt(pr3 * pr3 + pr2 * pr2));
            // atan2 returns an angle in (-π, π], so halving it gives a cosine of at least zero and
            // picks the root with a nonnegative real part.
            double phi = Math.atan2(pr2, pr3);
            pr2 = pr * Math.sin(phi / 2.0D);
            pr1 = pr * Math.cos(phi / 2.0D);
         }

         // Example: after division D=-2, E=-4, F=-4, all real, the center is (1, 2) and r² = 1 + 4
         // + 4 = 9, printed as '(x  - 1)² + (y  - 2)² = 3²'.
         outputBuffer.append("(x ");
         appendSignedTerm(outputBuffer, -px12, -py12);
         outputBuffer.append(")² + (y ");
         appendSignedTerm(outputBuffer, -px13, -py13);
         outputBuffer.append(")² = ");
         appendTerm(outputBuffer, pr1, pr2);
         outputBuffer.append("²");
         if(conic.invalidFlag != 0) {
            outputBuffer.append(invalidSuffix);
         }

      }
   }

   /**
    * Divides by the x² coefficient as appendCircle does, then prints the expanded form 'x² + y² +
    * D x + E y + F = 0' using the normalized x, y and constant coefficients. It falls back to
    * appendConicGeneral when the x² coefficient is negligible. Example: D=-2, E=-4, F=-4 prints
    * 'x² + y² - 2x  - 4y  - 4 = 0'.
    */
   public static void appendCirclePolar(StringBuffer outputBuffer, ComplexMatrix3 conic) {
      double px22 = 0.0D;
      double py22 = 0.0D;
      double px32 = 0.0D;
      double py32 = 0.0D;
      double px33 = 0.0D;
      double py33 = 0.0D;
      double pr1 = 0.0D;
      double pr2 = 0.0D;
      double pr3 = 0.0D;
      double kxx = conic.re00;
      double kxy = conic.im00;
      double kyy = conic.re11;
      double kyx = conic.im11;
      double kzz = conic.re22;
      double kzx = conic.im22;
      double kxy2 = -conic.re01 - conic.re10;
      double kxy3 = -conic.im01 - conic.im10;
      double kxz = conic.re02 + conic.re20;
      double kxz2 = conic.im02 + conic.im20;
      double kyz = -conic.re12 - conic.re21;
      double kyz2 = -conic.im12 - conic.im21;
      double absValue = kxx * kxx + kxy * kxy;
      double absValue2 = kxx;
      double absValue3 = kxy;
      if(absValue < 1.0E-14D) {
         appendConicGeneral(outputBuffer, conic);
      } else {
         double px12 = 0.0D;
         double py12 = 0.0D;
         double px13 = 0.0D;
         double py13 = 0.0D;
         if(absValue != 0.0D) {
            px12 = (kxx * absValue2 + kxy * absValue3) / absValue;
            py12 = (-kxx * absValue3 + kxy * absValue2) / absValue;
            px22 = (kyy * absValue2 + kyx * absValue3) / absValue;
            py22 = (-kyy * absValue3 + kyx * absValue2) / absValue;
            px33 = (kzz * absValue2 + kzx * absValue3) / absValue;
            py33 = (-kzz * absValue3 + kzx * absValue2) / absValue;
            px12 = (kxy2 * absValue2 + kxy3 * absValue3) / absValue;
            py12 = (-kxy2 * absValue3 + kxy3 * absValue2) / absValue;
            px32 = (kxz * absValue2 + kxz2 * absValue3) / absValue;
            py32 = (-kxz * absValue3 + kxz2 * absValue2) / absValue;
            px13 = (kyz * absValue2 + kyz2 * absValue3) / absValue;
            py13 = (-kyz * absValue3 + kyz2 * absValue2) / absValue;
         }

         outputBuffer.append("x² + y²");
         appendSignedProductTerm(outputBuffer, px32, py32);
         outputBuffer.append("x ");
         appendSignedProductTerm(outputBuffer, px13, py13);
         outputBuffer.append("y ");
         appendSignedTerm(outputBuffer, px33, py33);
         outputBuffer.append(" = 0");
         if(conic.invalidFlag != 0) {
            outputBuffer.append(invalidSuffix);
         }

      }
   }

   /**
    * Option 1, the default, selects the center-radius form and option 0 the expanded form; both
    * fall back to the general conic when there is no x² term.
    */
   public static void appendConic(StringBuffer outputBuffer, ComplexMatrix3 conic) {
      switch(circleFormatOption.getValue()) {
         case 0:
            appendCirclePolar(outputBuffer, conic);
            break;
         case 1:
            appendCircle(outputBuffer, conic);
      }

   }
}
