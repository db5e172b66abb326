// Stand-in for the Ping++ payment SDK's log switch (com.pingplusplus.android, not served).
package com.pingplusplus.android;

public class PingppLog {

    /** When true, the payment stand-in logs what it does. */
    public static boolean DEBUG = false;
}
