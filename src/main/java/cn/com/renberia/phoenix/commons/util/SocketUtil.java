/*
 * Converts socket addresses to and from "host:port" text; the two static methods share no state.
 */
package cn.com.renberia.phoenix.commons.util;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class SocketUtil {
    
    public static String socketAddress2Str(SocketAddress socketAddress){
        String text = socketAddress.toString();
        int slash = text.indexOf('/');
        String address = slash > 0
                ? text.substring(0, slash) + text.substring(text.lastIndexOf(':'))
                : text.substring(slash + 1);
        return new String(address);
    }
    
    public static SocketAddress str2SocketAddress(String address){
        // Input must be "host:port" and is split at the first ':'.
        int index = address.indexOf(':');
        String addr = address.substring(0, index);
        int port = Integer.parseInt(address.substring(index + 1));
        // The constructor tries to resolve the host name and throws IllegalArgumentException for a
        // port outside 0 to 65535.
        return new InetSocketAddress(addr, port);
        
    }
}
