package cn.com.talvevo.sirius.time.ntp;

import java.text.DecimalFormat;
import java.util.Date;

public class NtpResult {
	private String serverName;
	private double destinationTimestamp;
	private NtpMessage ntpMessage;

	private Date adjustFromTime = null;
	private Date adjustToTime = null;

	private boolean syncStatus = false;
	private String cause = null;

	public NtpResult(String serverName) {
		super();
		this.serverName = serverName;
	}

	/**
	 * Timestamps are seconds since 1900-01-01 UTC, as doubles.
	 */
	public NtpResult(String serverName, double destinationTimestamp, NtpMessage ntpMessage) {
		this.serverName = serverName;
		this.destinationTimestamp = destinationTimestamp;
		this.ntpMessage = ntpMessage;
	}

	public double getDestinationTimestamp() {
		return destinationTimestamp;
	}

	public NtpMessage getNtpMessage() {
		return ntpMessage;
	}

	/**
	 * Compute clock offset according to RFC2030 errata. Round-trip delay
	 * 
	 * (ntpMessage.transmitTimestamp - ntpMessage.originateTimestamp) -
	 * (ntpMessage.receiveTimestamp - destinationTimestamp);
	 * 
	 * Local clock offset
	 * 
	 * ((ntpMessage.receiveTimestamp - ntpMessage.originateTimestamp) +
	 * (ntpMessage.transmitTimestamp - destinationTimestamp)) / 2;
	 * 
	 * * where:
	 * 
	 * destinationTimestamp is when response came back to the client
	 * 
	 * ntpMessage.transmitTimestamp is when the server responded
	 * 
	 * ntpMessage.originateTimestamp is when the client sent the request
	 * 
	 * ntpMessage.receiveTimestamp is when the server received the request.
	 * 
	 * "Roundtrip delay" is the time it took for the packet to travel back
	 * and forth between the client and server, corrected for the processing
	 * time at the server. If the system clocks on both the client and server
	 * were perfectly accurate, the roundtrip delay should be positive (or
	 * at least not negative). If the roundtrip delay is negative, it
	 * indicates that there is a significant inaccuracy in at least one of
	 * the system clocks.
	 * 
	 * "Local clock offset" is the estimated difference between the client
	 * and server clocks. The value should be correct within a second or so,
	 * assuming the packet didn't take too long to get from one machine to
	 * the other and back.
	 * 
	 * @return the local clock offset (second)
	 * 
	 */
	public double getLocalClockOffset() {
		// Requires a message; results built from a server name alone throw here. With originate
		// 100.0, receive 100.6, transmit 100.7 and destination 100.3, the offset is (0.6 + 0.4) /
		// 2 = 0.5 s.
		return (ntpMessage.receiveTimestamp - ntpMessage.originateTimestamp
				+ (ntpMessage.transmitTimestamp - destinationTimestamp)) / 2;
	}

	/**
	 * Delay in seconds: with the values above, (100.3 - 100.0) - (100.7 - 100.6) = 0.2 s.
	 */
	public double getRoundTripDelay() {
		return (destinationTimestamp - ntpMessage.originateTimestamp
				- (ntpMessage.transmitTimestamp - ntpMessage.receiveTimestamp)) ;
	}

	public boolean isSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(boolean syncStatus) {
		this.syncStatus = syncStatus;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	public Date getAdjustFromTime() {
		return adjustFromTime;
	}

	public void setAdjustFromTime(Date adjustFromTime) {
		this.adjustFromTime = adjustFromTime;
	}

	public Date getAdjustToTime() {
		return adjustToTime;
	}

	public void setAdjustToTime(Date adjustToTime) {
		this.adjustToTime = adjustToTime;
	}

	/**
	 * Returns a string representation of this NTP result
	 * 
	 * @return String representation of this NTP result
	 */
	@Override
	public String toString() {
		// Needs a message as well, because the offset, the delay and the message text are all read
		// from it.
		StringBuffer buf = new StringBuffer();
		double roundTripDelay = this.getRoundTripDelay();
		double localClockOffset = this.getLocalClockOffset();
		buf.append("NTP server: " + serverName);
		buf.append('\n');
		buf.append(ntpMessage.toString());
		buf.append('\n');
		buf.append("Dest. timestamp:     " + NtpMessage.timestampToString(destinationTimestamp));
		buf.append('\n');

		buf.append("Round-trip delay:    " + new DecimalFormat("0.00").format(roundTripDelay * 1000) + " ms");
		buf.append('\n');
		buf.append("Local clock :        " + new Date());
		buf.append('\n');
		buf.append("Local clock offset:  " + new DecimalFormat("0.00").format(localClockOffset * 1000) + " ms");
		
		return buf.toString();
	}

}
