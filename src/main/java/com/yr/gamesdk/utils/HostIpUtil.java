/*
 * Finds an IPv4 address of the device by walking every network interface and its addresses in the
 * order the system lists them.
 */
package com.yr.gamesdk.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 获取设备的IPv4地址
 */
public class HostIpUtil {

    /**
     * Returns the first IPv4 address that is not a loopback address, or "" when there is none.
     */
    public static String getHostIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when the device has no interfaces; the search
            // then ends with "".
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 and loopback addresses are skipped, and the first other IPv4 address
                    // wins, so with several networks the result depends on interface order.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // The error is only printed, and the method still returns "".
            e.printStackTrace();
        }
        return "";
    }
}
