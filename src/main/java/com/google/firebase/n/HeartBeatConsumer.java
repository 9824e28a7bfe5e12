package com.google.firebase.n;

/**
 * Marker for the heartbeat's consumers; DefaultHeartBeatInfo receives the set of them.
 */
public interface HeartBeatConsumer {
}
