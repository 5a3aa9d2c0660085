/*
 * Matcher that accepts every integer value, whatever is passed in.
 */
package cn.com.talvevo.sirius.cron;

class AlwaysTrueValueMatcher implements ValueMatcher
	{
		@Override
		public boolean match(int val)
			{
				return true;
			}
	}
