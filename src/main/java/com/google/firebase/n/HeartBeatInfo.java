/*
 * Reports which heartbeat, if any, is due for a named SDK.
 */
package com.google.firebase.n;

public interface HeartBeatInfo {

    enum HeartBeat {
        NONE,
        SDK,
        GLOBAL,
        COMBINED
    }

    HeartBeat getHeartBeatCode(String str);
}
