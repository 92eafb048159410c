/** Utility functions for arithmetic operations. */
public final class MathUtil {
	/** Computes the round value of the given double. */
	public static long round(double value) {
		// Halves round up: 2.5 gives 3 and -2.5 gives -2.
		return (long) Math.floor(value + 0.5);
	}

}
