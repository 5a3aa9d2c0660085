/*
 * Queries the configured NTP servers in list order with SntpClient and stops at the first one that
 * answers. It then hands that result to ClockAdjustor to correct the local clock. When a DAO is
 * set, it saves a TimeSyncHistory record of the outcome. A server that fails produces a failure
 * NtpResult with a cause, and the loop moves on to the next server. The value returned reports
 * whether a result with an NTP message reached the adjustor, not whether the OS command succeeded.
 */
package cn.com.talvevo.sirius.time.ntp;

import cn.com.talvevo.sirius.hibernate.TimeSyncHistory;
import cn.com.talvevo.sirius.hibernate.TimeSyncHistoryDAO;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NTPSynchronizor {
	private static Log log = LogFactory.getLog(NTPSynchronizor.class);

	/**
	 * This field is optional. While it is null, execute corrects the clock but saves no history.
	 */
	private TimeSyncHistoryDAO timeSyncHistoryDAO = null;
	/**
	 * NTP host names or IP addresses.
	 */
	private List<String> ntpServers = new ArrayList<String>();

	private ClockAdjustor clockAdjustor = new ClockAdjustor();

	public NTPSynchronizor() {
	}

	public TimeSyncHistoryDAO getTimeSyncHistoryDAO() {
		return timeSyncHistoryDAO;
	}

	public void setTimeSyncHistoryDAO(TimeSyncHistoryDAO timeSyncHistoryDAO) {
		this.timeSyncHistoryDAO = timeSyncHistoryDAO;
	}

	/**
	 * Starts the default empty list with a single server.
	 */
	public NTPSynchronizor(String ntpServer) {
		this.ntpServers.add(ntpServer);
	}

	public NTPSynchronizor(List<String> ntpServers, int intervalInSeconds) {
		// The caller's list is stored as given, so later changes to it affect execute.
		this.ntpServers = ntpServers;
	}

	public List<String> getNtpServers() {
		return ntpServers;
	}

	public void setNtpServers(List<String> ntpServers) {
		this.ntpServers = ntpServers;
	}

	private void correctLocalClock(NtpResult result) {
		clockAdjustor.adjust(result);
	}

	public boolean execute() {
		NtpResult result = null;

		boolean success = false;
		// With no servers, execute returns before any query and saves no history record.
		if (getNtpServers() == null || getNtpServers().size() == 0) {
			log.info("NTP server undefined, discard local clock synchronization");
			return false;
		}
		// try each server in turn until one answers
		for (String ntpServer : getNtpServers()) {
			// Each server gets a 5000 ms receive timeout, so unreachable servers each add up to
			// that delay.
			SntpClient client = new SntpClient(ntpServer, 5000);
			try {
				result = client.connect();

				// A null result moves on to the next server.
				if (result == null)
					continue;
				result.setSyncStatus(true);

				// The successful result stays in the variable after the loop.
				break;
			} catch (SocketException e) {
				// java.net.SocketException: Connection refused: connect
				result = new NtpResult(ntpServer);
				// Each failure replaces the previous result. With servers [a, b], if a refuses and
				// b's host is unknown, only b's unknown-host cause is applied and recorded.
				result.setSyncStatus(false);
				result.setCause("Failure to make connection with NTP Server [" + ntpServer + "]!");
				log.error("failure to make a connection with NTP server[" + ntpServer + "], cause: " + e.getMessage(),
						e);
			} catch (UnknownHostException e) {
				result = new NtpResult(ntpServer);
				result.setCause("NTP [" + ntpServer + "] IP address of a host could not be determined.");
				result.setSyncStatus(false);
				log.error("failure to make a connection with NTP server[" + ntpServer + "], cause: " + e.getMessage(),
						e);
			} catch (IOException e) {

				// java.io.IOException: Can't receive packet: Interrupted
				// system call
				result = new NtpResult(ntpServer);
				result.setCause("Failure to get socket data with NTP Server [" + ntpServer + "]!");
				result.setSyncStatus(false);
				log.error("failure to make a connection with NTP server[" + ntpServer + "], cause: " + e.getMessage(),
						e);
			}
		}
		/************************
		 * 对本地时钟进行校正
		 ********************/
		// 有可能出现 SNTP 时间同步成功，但未能获得正确的时间值，从而无法校正本地时钟的情况
		if (result != null && result.getNtpMessage() != null) {
			// Failure results built in the catch blocks carry no NTP message, so they skip clock
			// adjustment.
			this.correctLocalClock(result);
			success = true;
		}

		/*********************
		 * 记录时间同步的结果集
		 ********************/
		if (this.timeSyncHistoryDAO != null) {
			TimeSyncHistory record = new TimeSyncHistory();
			// A failure record has only the server, cause, a false status and null adjust times.
			record.setServer(result.getServerName());
			record.setAdjustFromTime(result.getAdjustFromTime());
			record.setAdjustToTime(result.getAdjustToTime());
			// The status is stored as the text "true" or "false".
			record.setSyncStatus(Boolean.toString(result.isSyncStatus()));
			record.setCause(result.getCause());
			record.setSyncTimestamp(new Date());
			// The protocol fields are filled only when a server actually answered.
			if (result.getNtpMessage() != null) {
				record.setLeapIndicator((int) result.getNtpMessage().leapIndicator);
				// The offset is stored in seconds, as getLocalClockOffset computes it.
				record.setLocalClockOffset(result.getLocalClockOffset());
				record.setNtpMode((int) result.getNtpMessage().mode);
				record.setOriginateTimestamp(result.getNtpMessage().originateTimestamp);
				record.setProtocol("ntp/sntp");
				record.setReceiveTimestamp(result.getNtpMessage().receiveTimestamp);
				record.setReferenceTimestamp(result.getNtpMessage().referenceTimestamp);

				record.setRootDelay(result.getNtpMessage().rootDelay);
				record.setRootDispersion(result.getNtpMessage().rootDispersion);
				record.setStratum(result.getNtpMessage().stratum);
				record.setTimePrecision((int) result.getNtpMessage().precision);
				record.setTransmitTimestamp(result.getNtpMessage().transmitTimestamp);
				record.setVersion((int) result.getNtpMessage().version);

			}
			// A record is saved for failed runs as well as successful ones.
			this.timeSyncHistoryDAO.save(record);
		}
		return success;
	}

}
