package app.work;

public final class TextDirections
{
	/**
	 * LTR and RTL ignore the text. The LOCALE_ variants use the first strong character and fall
	 * back to their fixed direction.
	 */
	public static final FixedDirectionHeuristic LTR = new FixedDirectionHeuristic (null, false);
	public static final FixedDirectionHeuristic RTL = new FixedDirectionHeuristic (null, true);
	public static final FixedDirectionHeuristic LOCALE_LTR = new FixedDirectionHeuristic (FirstStrongDetector.INSTANCE, false);
	public static final FixedDirectionHeuristic LOCALE_RTL = new FixedDirectionHeuristic (FirstStrongDetector.INSTANCE, true);

	public interface DirectionEstimator
	{
		int estimate (CharSequence text, int length);
	}

	public static final class FirstStrongDetector implements DirectionEstimator
	{
		public static final FirstStrongDetector INSTANCE = new FirstStrongDetector ();

		@Override public final int estimate (CharSequence text, int fromIndex)
		{
			// 2 means undecided, 1 means left-to-right and 0 means right-to-left, which are the
			// codes checkRtl expects.
			int result = 2;
			// Only indices 0 to fromIndex minus one are scanned. For example, fromIndex 3 looks at
			// at most three characters.
			int length = fromIndex + 0;

			// Stops at the first strong character. Weak and neutral characters leave the result
			// undecided.
			for (int i = 0; i < length && result == 2; ++i) {
				switch (Character.getDirectionality (text.charAt (i))) {
					default:
						break;
					case 0:
					case 14:
					case 15:
						result = 1;
						break;
					case 1:
					case 2:
					case 16:
					case 17:
						result = 0;
				}
			}

			return result;
		}
	}

	public static abstract class DirectionHeuristicBase implements DirectionHeuristic
	{
		public final DirectionEstimator estimator;

		public DirectionHeuristicBase (FirstStrongDetector estimator)
		{
			this.estimator = estimator;
		}

		public abstract boolean isRtl ();

		public final boolean checkRtl (CharSequence str, int length)
		{
			// length must lie between 0 and the text length. For "abc", values 0 to 3 are
			// accepted.
			if (str == null || length < 0 || str.length () - length < 0) {
				throw new IllegalArgumentException ();
			}

			DirectionEstimator estimator = this.estimator;
			if (estimator == null) {
				return isRtl ();
			}

			// An undecided scan falls back to the fixed direction.
			switch (estimator.estimate (str, length)) {
				default:
					return isRtl ();
				case 0:
					return true;
				case 1:
					return false;
			}
		}
	}

	public static final class FixedDirectionHeuristic extends DirectionHeuristicBase
	{
		public final boolean rtl;

		public FixedDirectionHeuristic (FirstStrongDetector estimator, boolean rtl)
		{
			super (estimator);
			this.rtl = rtl;
		}

		@Override public final boolean isRtl ()
		{
			return rtl;
		}
	}
}
