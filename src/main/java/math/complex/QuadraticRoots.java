/*
 * Static helpers on double coefficients: one divides a polynomial by a quadratic factor, the other
 * solves a real quadratic.
 */
package math.complex;

public final class QuadraticRoots {

	// Synthetic division of the coefficients by x^2 + r*x + s; the last two quotient terms go to remainder
	static void divideByQuadratic(int degree, double r, double s, double[] coefficients,
								  double[] quotient, double[] remainder) {
		// Reads coefficients from index 1, the leading term, through degree, so index 0 is unused
		// and every array needs at least three slots.
		double previous = coefficients[1];
		quotient[1] = previous;
		double current = coefficients[2] - r * previous;
		quotient[2] = current;
		int i = 3;
		while (i <= degree) {
			double next = quotient[i] = coefficients[i] - r * current - previous * s;
			i++;
			previous = current;
			current = next;
		}
		remainder[0] = current;
		remainder[1] = previous;
	}

	// Roots of a*x^2 + b*x + c = 0, computed so as to avoid overflow and cancellation
	static Complex[] solve(double a, double b, double c) {
		Complex[] roots;

		// When a and b are both zero, c is ignored and two zero roots come back; a zero a gives
		// the linear root -c/b plus 0, and a zero c gives 0 and -b/a.
		if (a == 0 && b == 0) {
			roots = new Complex[]{new Complex(0), new Complex(0)};
		} else if (a == 0) {
			roots = new Complex[]{new Complex(-c / b), new Complex(0)};
		} else if (c == 0) {
			roots = new Complex[]{new Complex(0), new Complex(-b / a)};
		} else {
			double halfB = b / 2;
			double discriminant;
			double root;

			// Divides by the larger of |c| and |halfB| so halfB^2 - a*c is found without squaring
			// large values; e.g. a = 1, b = -3, c = 2 gives discriminant 0.125 and root 0.5.
			if (Math.abs(halfB) < Math.abs(c)) {
				double signedA = c >= 0 ? a : -a;
				discriminant = halfB / Math.abs(c) * halfB - signedA;
				root = Math.sqrt(Math.abs(discriminant)) * Math.sqrt(Math.abs(c));
			} else {
				discriminant = 1 - a / halfB * (c / halfB);
				root = Math.sqrt(Math.abs(discriminant)) * Math.abs(halfB);
			}

			if (discriminant >= 0) {
				// Adds root with the sign of -halfB so no cancellation occurs, then gets the other
				// root as c / (a * first); the example gives first 2 and second 1.
				double first = ((halfB >= 0 ? -root : root) + -halfB) / a;
				double second = first != 0 ? c / first / a : 0;
				roots = new Complex[]{new Complex(second), new Complex(first)};
			} else {
				// A negative discriminant yields a conjugate pair with the positive imaginary part
				// first.
				Complex z = new Complex(-halfB / a, Math.abs(root / a));
				roots = new Complex[]{z, new Complex(z.re, -z.im)};
			}
		}

		return roots;
	}
}
