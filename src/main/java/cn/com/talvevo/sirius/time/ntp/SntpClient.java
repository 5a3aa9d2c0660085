package cn.com.talvevo.sirius.time.ntp;

import cn.com.talvevo.sirius.util.HelperUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is a java SNTP client implementation. Reference: RFC2030
 * 
 */
public class SntpClient {
    private static Log log = LogFactory.getLog(SntpClient.class);

    /**
     * NTP server host name or IP address.
     */
    private String serverName = null;
    /**
     * Time out in milliseconds.
     */
    private int timeout = 0;

    /**
     * 
     * @param serverName NTP server host name or IP address
     * @param timeout timeout in milliseconds
     */
    public SntpClient(String serverName, int timeout) {
        this.serverName = serverName;
        this.timeout = timeout;
    }

    /**
     * Sends an SNTP request to the server and waits for the response.
     * 
     * @return NtpResult
     * 
     * @throws SocketException
     * @throws UnknownHostException
     * @throws IOException
     */
    public NtpResult connect() throws SocketException, UnknownHostException, IOException {

        DatagramSocket socket;

        InetAddress address;
        NtpResult result = null;
        // Send request
        socket = new DatagramSocket();
        byte[] ntpData;
        try {
            address = InetAddress.getByName(serverName);
            // A fresh NtpMessage supplies the request packet; the reply is received into the same
            // buffer, so ntpData later holds the response.
            byte[] buf = new NtpMessage().toByteArray();
            DatagramPacket packet = new DatagramPacket(buf, buf.length, address, 123);

            // Set the transmit timestamp *just* before sending the packet
            ntpData = packet.getData();
            /*
             * 获得C/S 包中用于存储时间源头的数据区域(第40到第47个Byte)
             * 
             * 将时间源头转换为Double类型数据，并写入包中。本地时钟以毫秒为单位，
             * 
             * 该单位比NTP要求秒的单位取值为 原来的 1/1000 取值范围为00:00:00 UTC, January 1, 1900 到现在的偏秒数
             * +COUR_TIMES2208988800L
             */
            NtpMessage.encodeTimestamp(ntpData, 40, (System.currentTimeMillis() / 1000.0) + 2208988800.0);
            // Kept so the reply can be matched to this request.
            byte[] sentTransmitTimestamp = Arrays.copyOfRange(ntpData, 40, 48);
            socket.send(packet);
            log.info("NTP request sent to [" + serverName + "], waiting for response ...");
            // Get response
            packet = new DatagramPacket(buf, buf.length);

            socket.setSoTimeout(timeout); // will force receive() to time out
            // after the configured timeout

            socket.receive(packet);
            // Immediately record the incoming timestamp
            double destinationTimestamp = (System.currentTimeMillis() / 1000.0) + 2208988800.0;

            // Only a reply from the queried address on port 123 is accepted.
            if (!address.equals(packet.getAddress()) || packet.getPort() != 123) {
                throw new IOException("NTP response from unexpected source [" + packet.getAddress() + ":"
                        + packet.getPort() + "]");
            }
            // A reply shorter than the 48-byte header leaves old request bytes in the buffer, so
            // it is rejected.
            if (packet.getLength() < 48) {
                throw new IOException("NTP response too short [" + packet.getLength() + " bytes]");
            }
            // Mode is the low 3 bits of the first byte; 4 means a server reply.
            if ((ntpData[0] & 0x7) != 4) {
                throw new IOException("NTP response has unexpected mode [" + (ntpData[0] & 0x7) + "]");
            }
            // The server echoes our transmit timestamp into the originate field (bytes 24-31); a
            // mismatch means the reply belongs to another request.
            if (!Arrays.equals(Arrays.copyOfRange(ntpData, 24, 32), sentTransmitTimestamp)) {
                throw new IOException("NTP response does not match the request sent to [" + serverName + "]");
            }

            // Process response
            NtpMessage ntpMsg = new NtpMessage(ntpData);
            result = new NtpResult(serverName, destinationTimestamp, ntpMsg);
        } finally {
            // The socket is closed on every path, including timeouts and rejected replies.
            socket.close();
        }
        log.info("received NTP response from [" + serverName + "], data [" + HelperUtil.bytesToHexString(ntpData) + "]");

        log.info("NTP local clock offset [" + new DecimalFormat("0.00").format(result.getLocalClockOffset() * 1000) + " ms]");
        log.info("NTP round trip delay [" + new DecimalFormat("0.00").format(result.getRoundTripDelay() * 1000) + " ms]");

        if (log.isDebugEnabled())
            log.debug(result.toString());
        return result;

    }
}
