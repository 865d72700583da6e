/*
 * Immutable complex number with double real and imaginary parts. Every arithmetic method builds
 * and returns a new instance and leaves its receiver unchanged. The static helpers cover cases
 * where a real number is the left operand. equals compares the two parts with == and hashCode
 * mixes the bit patterns of both parts.
 */
package math.complex;

public final class Complex {

	public static final Complex I = new Complex(0, 1);
	public static final Complex ZERO = new Complex(0);
	public static final Complex ONE = new Complex(1);
	public static final Complex TWO = new Complex(2);
	public static final Complex NAN = new Complex(Double.NaN, Double.NaN);
	public static final Complex INFINITY = new Complex(
		Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	public final double re;
	public final double im;

	public Complex(double real) {
		this(real, 0);
	}

	public Complex(double real, double imag) {
		re = real;
		im = imag;
	}

	/**
	 * Point on the unit circle at angle theta in radians, so the result's abs() is 1 up to
	 * rounding.
	 */
	public static Complex fromAngle(double theta) {
		return new Complex(Math.cos(theta), Math.sin(theta));
	}

	public static Complex fromPolar(double r, double theta) {
		return new Complex(r * Math.cos(theta), r * Math.sin(theta));
	}

	public static Complex subtractFromReal(double real, Complex z) {
		return new Complex(real - z.re, -z.im);
	}
	
	public static Complex divideRealBy(double real, Complex z) {
		// Multiplies real by the conjugate of z over |z|^2; a zero z makes denom 0, and for a
		// finite real both parts come out NaN.
		double denom = z.re * z.re + z.im * z.im;
		
		return new Complex(real * z.re / denom, -real * z.im / denom);
	}

	/**
	 * @return absolute value
	 */
	public final double abs() {
		return Math.hypot(re, im);
	}

	public final Complex multiply(Complex z) {
		return new Complex(re * z.re - im * z.im, re * z.im + im * z.re);
	}

	public final Complex negate() {
		return new Complex(-re, -im);
	}

	public final Complex addReal(double real) {
		return new Complex(re + real, im);
	}

	public final Complex divide(Complex z) {
		// Multiplies by the conjugate of z over |z|^2, e.g. (1, 2) / (3, 4): denom 25, real (3 +
		// 8) / 25 = 0.44, imaginary (6 - 4) / 25 = 0.08.
		double denom = z.re * z.re + z.im * z.im;
		
		return new Complex((re * z.re + im * z.im) / denom, (im * z.re - re * z.im) / denom);
	}

	public final Complex square() {
		return new Complex(re * re - im * im, 2 * re * im);
	}

	public final Complex scale(double scalar) {
		return new Complex(re * scalar, im * scalar);
	}

	public final Complex sqrt() {
		Complex z;

		if (re == 0 && im == 0) {
			z = new Complex(0, 0);
		} else {
			double abs = abs();
			// Takes the sign of im, including the sign of -0.0, so the root keeps a non-negative
			// real part and an imaginary part on the same side as z; e.g. (3, 4): abs 5, real
			// sqrt(4) = 2, imaginary sqrt(1) = 1, giving (2, 1), and (-4, 0) gives (0, 2).
			double s = Math.copySign(1, im);
			z = new Complex(Math.sqrt((re + abs) / 2), Math.sqrt((abs - re) / 2) * s);
		}

		return z;
	}

	@Override
	public final boolean equals(Object obj) {
		boolean equal = this == obj;

		if (!equal && obj instanceof Complex) {
			Complex z = (Complex) obj;

			equal = re == z.re && im == z.im;
		}

		return equal;
	}

	@Override
	public final int hashCode() {
		// Folds the high 32 bits of each 64-bit pattern into the low bits, then XORs the two
		// results and keeps the low 32 bits.
		long real = Double.doubleToLongBits(re);
		long imag = Double.doubleToLongBits(im);

		real ^= real >>> 32;
		imag ^= imag >>> 32;
		return (int) (real ^ imag);
	}

	@Override
	public final String toString() {
		return '(' + String.valueOf(re) + ", " + String.valueOf(im) + ')';
	}
}
