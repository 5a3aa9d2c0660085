/*
 * Contract for deciding whether a single integer value is accepted.
 */
package cn.com.talvevo.sirius.cron;

interface ValueMatcher
	{
		boolean match(int val);
	}
