/*
 * Builds a Firebase ComponentRuntime by hand from the application Context, the heartbeat and
 * user-agent components and two library-version components. It then checks the heartbeat codes
 * handed out for each SDK name and the user-agent string the runtime publishes. The heartbeat
 * state lives in the "FirebaseAppHeartBeat" shared preferences, which the test clears first and
 * later rewrites to move the stored times back.
 */
package com.bravovel.movyint;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.n.DefaultHeartBeatInfo;
import com.google.firebase.n.HeartBeatInfo;
import com.google.firebase.q.DefaultUserAgentPublisher;
import com.google.firebase.q.KotlinDetector;
import com.google.firebase.q.LibraryVersionComponent;
import com.google.firebase.q.UserAgentPublisher;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import kotlin.KotlinVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The heartbeat and user-agent components, registered in a ComponentRuntime as Firebase does. */
@RunWith(AppTestRunner.class)
public class ComponentsTest {
    @Test
    public void heartbeatAndUserAgent() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences stored = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
        // The preferences are cleared and committed synchronously, so the first heartbeat request
        // sees no stored times at all.
        stored.edit().clear().commit();
        // Runnable::run as the executor runs any work handed to the runtime at once on the test
        // thread. The empty list adds no registrars, so only the components passed here are
        // registered.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), DefaultHeartBeatInfo.component(), DefaultUserAgentPublisher.component(),
                LibraryVersionComponent.create("kotlin", KotlinDetector.detectVersion()),
                LibraryVersionComponent.fromContext("android-target-sdk", ctx -> String.valueOf(ctx.getApplicationInfo().targetSdkVersion)));
        HeartBeatInfo heartbeat = runtime.get(HeartBeatInfo.class);

        // With nothing stored, both the global beat and the SDK's own beat are due, so the first
        // request yields COMBINED. A second request on the same day yields NONE.
        assertEquals(HeartBeatInfo.HeartBeat.COMBINED, heartbeat.getHeartBeatCode("fire-one"));
        assertEquals(HeartBeatInfo.HeartBeat.NONE, heartbeat.getHeartBeatCode("fire-one"));
        // A new SDK name still has its own beat due, but the global beat was already given out
        // today, so it gets SDK alone.
        assertEquals(HeartBeatInfo.HeartBeat.SDK, heartbeat.getHeartBeatCode("fire-two"));
        // a day and a moment later (the stored global beat moved back): the global one is due again
        long dayAgo = System.currentTimeMillis() - 86400001L;
        stored.edit().putLong("fire-global", dayAgo).commit();
        assertEquals(HeartBeatInfo.HeartBeat.GLOBAL, heartbeat.getHeartBeatCode("fire-one"));
        // Moving both the global key and this SDK's key back makes both beats due again, so the
        // code is COMBINED once more.
        stored.edit().putLong("fire-global", dayAgo).putLong("fire-one", dayAgo).commit();
        assertEquals(HeartBeatInfo.HeartBeat.COMBINED, heartbeat.getHeartBeatCode("fire-one"));

        String agent = runtime.get(UserAgentPublisher.class).getUserAgent();
        // The agent is split on spaces into a set, so the check ignores order but requires exactly
        // these two entries: the running Kotlin version and target SDK 34 as read from the
        // application info.
        assertEquals(new HashSet<>(Arrays.asList("kotlin/" + KotlinVersion.CURRENT, "android-target-sdk/34")),
                new HashSet<>(Arrays.asList(agent.split(" "))));
    }
}
