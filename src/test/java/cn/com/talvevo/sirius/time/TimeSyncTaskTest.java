package cn.com.talvevo.sirius.time;

import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestProgram;
import cn.com.talvevo.sirius.time.ntp.NtpMessage;

public class TimeSyncTaskTest {

	/** Answers NTP requests on localhost:123 with this machine's time, as a server would. */
	private static void serveNtp() throws Exception {
		// Port 123 is below 1024, which needs privileges on most Unix systems. The config below
		// names localhost so the task reaches this socket.
		final DatagramSocket socket = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"));
		Thread server = new Thread() {
			public void run() {
				try {
					while (true) {
						byte[] request = new byte[48];
						DatagramPacket packet = new DatagramPacket(request, 48);
						socket.receive(packet);
						// NTP counts seconds from 1900, so the Unix time gets 2,208,988,800 s
						// added.
						double now = System.currentTimeMillis() / 1000.0 + 2208988800.0;
						byte[] reply = new byte[48];
						reply[0] = 0x1C; // version 3, mode 4 (server)
						// Stratum 1, which the history row is checked for below.
						reply[1] = 1;
						// The request's transmit time becomes the reply's originate time, as NTP
						// pairs them.
						System.arraycopy(request, 40, reply, 24, 8);
						NtpMessage.encodeTimestamp(reply, 32, now);
						NtpMessage.encodeTimestamp(reply, 40, now);
						socket.send(new DatagramPacket(reply, 48, packet.getSocketAddress()));
					}
				} catch (Exception e) {
					// the test is over
				}
			}
		};
		server.setDaemon(true);
		server.start();
	}

	@Test
	public void theTimerSyncsWithTheNtpServerOfTheConfigAndRecordsIt() throws Exception {
		serveNtp();
		TestProgram program = TestProgram.start("ntp");
		// ClockAdjustor's Windows branch finds no "cmd" here, so this machine's clock is left alone
		// (the JDK's process class is loaded first, under the real name).
		new ProcessBuilder("true").start().waitFor();
		// This property stays set for the rest of the JVM.
		System.setProperty("os.name", "Windows (test)");
		TestHome.write(program.home, "TimeServiceConfig.xml", "<TimeConfigService><ntpServers class=\"java.util.concurrent.CopyOnWriteArrayList\">"
				+ "<NTPServer><serverName>localhost</serverName></NTPServer></ntpServers>"
				+ "<timeSyncMode>NTP</timeSyncMode><intervalInSeconds>3600</intervalInSeconds></TimeConfigService>");
		// Waits up to 100 × 100 ms = 10 s for the first sync.
		for (int i = 0; i < 100 && program.rows("TIME_SYNC_HISTORY") == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, program.rows("TIME_SYNC_HISTORY where SYNC_STATUS = 'true' and STRATUM = 1 and NTP_MODE = 4"));
		// no "cmd" here, so the clock was not set and no adjustment is recorded
		assertEquals(0, program.rows("TIME_SYNC_HISTORY where ADJUST_FROM_TIME is not null"));
	}
}
