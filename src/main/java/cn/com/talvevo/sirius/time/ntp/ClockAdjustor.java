/*
 * Sets the operating system clock to the current time shifted by the NTP-derived offset, by
 * running the platform's date and time commands as child processes. adjust chooses the Windows
 * path when os.name contains "window" in any case, and the Unix /bin/date path otherwise. On
 * success the instants before and after the change are written back into the NtpResult. On a
 * failed or interrupted command the result is left unchanged and the error is only logged.
 */
package cn.com.talvevo.sirius.time.ntp;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 调整系统时钟: System Clock
 * 
 *
 */
public class ClockAdjustor {
	private static Log log = LogFactory.getLog(ClockAdjustor.class);

	public ClockAdjustor() {
	}

	public void adjust(NtpResult result) {
		String os = System.getProperty("os.name");
		// The name is lower-cased so that values such as "Windows 10" match.
		if (os.toLowerCase().indexOf("window") >= 0) {
			adjust4Windows(result);
		} else {
			adjust4Linux(result);
		}
	}

	private void adjust4Linux(NtpResult result) {
		// unix
		// change the date portion of the system time:
		// date 032110452005.12
		// 其中，date是程序名，032110452005.12是要设定的命令参数。
		// MMddHHmmyyyy.ss
		DateFormat format = new SimpleDateFormat("MMddHHmmyyyy.ss");

		long now = System.currentTimeMillis();
		double localClockOffset = result.getLocalClockOffset();
		// The offset is in seconds, so it is scaled to milliseconds. For example, now=1,000,000 ms
		// and offset 2.5 s give 1,002,500 ms; the cast drops any fractional millisecond.
		Date exptectedTime = new Date((long) (now + localClockOffset * 1000));
		format.format(exptectedTime);
		// exec splits the command on whitespace, and this pattern has no spaces, so date receives
		// exactly one argument.
		String cmd = "/bin/date " + format.format(exptectedTime);
		if (log.isDebugEnabled())
			log.debug("executing command: [" + cmd + "]");
		try {
			Process p;
			p = Runtime.getRuntime().exec(cmd);

			// A non-zero exit code means the clock was not set, so no adjustment is recorded.
			int exitCode = p.waitFor();
			if (log.isDebugEnabled())
				log.debug("command: [" + cmd + "] return exit code: " + exitCode);
			if (exitCode != 0) {
				log.error("command: [" + cmd + "] return exit code: " + exitCode);
				return;
			}

			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
			log.info("Adjust local clock from: [" + format.format(new Date(now)) + "] to ["
					+ format.format(exptectedTime) + "]");
			// The "from" time is the clock reading taken before the command ran.
			result.setAdjustFromTime(new Date(now));
			result.setAdjustToTime(exptectedTime);
		} catch (IOException e) {
			log.error("failure to execute comand: [" + cmd + "]", e);
		} catch (InterruptedException e) {
			log.error("failure to execute comand: [" + cmd + "]", e);
		}
	}

	/**
	 * date and time are built-in commands of the cmd shell, so each runs through "cmd /c". The
	 * date is set first and the time second, each from its own target computation.
	 */
	private void adjust4Windows(NtpResult result) {
		// windows: set the date first, then the time
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long now = System.currentTimeMillis();
		double localClockOffset = result.getLocalClockOffset();
		Date exptectedTime = new Date((long) (now + localClockOffset * 1000));
		format.format(exptectedTime);

		String cmd = "cmd /c \"date " + format.format(exptectedTime) + "\"";
		// If setting the date fails, the time is not attempted and the result keeps null adjust
		// times.
		if (!this.executeWindowsCommand(cmd))
			return;

		format = new SimpleDateFormat("HH:mm:ss");
		// The clock is read again so the time that is set includes the time the date command took.
		now = System.currentTimeMillis();
		localClockOffset = result.getLocalClockOffset();
		exptectedTime = new Date((long) (now + localClockOffset * 1000));
		format.format(exptectedTime);
		cmd = "cmd /c \"time " + format.format(exptectedTime) + "\"";

		if (!this.executeWindowsCommand(cmd))
			return;

		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
		log.info("Adjust local clock from: [" + format.format(new Date(now)) + "] to [" + format.format(exptectedTime)
				+ "]");

		// The "from" time here is the second reading, taken after the date command.
		result.setAdjustFromTime(new Date(now));
		result.setAdjustToTime(exptectedTime);
	}

	/**
	 * Runs the command and waits for it to finish; failures are logged, and false is returned
	 * unless the command exits with 0.
	 */
	private boolean executeWindowsCommand(String cmd) {
		if (log.isDebugEnabled())
			log.debug("executing command: [" + cmd + "]");
		try {
			Runtime runtime = Runtime.getRuntime();
			Process p = runtime.exec(cmd);

			// waitFor blocks with no timeout until the child process exits.
			int exitCode = p.waitFor();
			if (log.isDebugEnabled())
				log.debug("command: [" + cmd + "] return exit code: " + exitCode);
			return exitCode == 0;
		} catch (IOException e) {
			log.error("failure to execute comand: [" + cmd + "]", e);
		} catch (InterruptedException e) {
			log.error("failure to execute comand: [" + cmd + "]", e);
		}
		// This line is reached only when exec or waitFor threw.
		return false;
	}
}
