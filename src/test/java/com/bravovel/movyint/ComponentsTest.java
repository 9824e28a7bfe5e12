package com.bravovel.movyint;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.n.d_2;
import com.google.firebase.n.f_2;
import com.google.firebase.q.c_2;
import com.google.firebase.q.e_2;
import com.google.firebase.q.h_2;
import com.google.firebase.q.i_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import kotlin.KotlinVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Job 15: the heartbeat and user-agent components, registered in a ComponentRuntime as Firebase does. */
@RunWith(AppTestRunner.class)
public class ComponentsTest {
    @Test
    public void heartbeatAndUserAgent() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences stored = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
        stored.edit().clear().commit();
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), d_2.b(), c_2.b(),
                h_2.a("kotlin", e_2.a()),
                h_2.b("android-target-sdk", ctx -> String.valueOf(ctx.getApplicationInfo().targetSdkVersion)));
        f_2 heartbeat = runtime.get(f_2.class);

        assertEquals(f_2.a.COMBINED, heartbeat.a("fire-one"));
        assertEquals(f_2.a.NONE, heartbeat.a("fire-one"));
        assertEquals(f_2.a.SDK, heartbeat.a("fire-two"));
        // a day and a moment later (the stored global beat moved back): the global one is due again
        long dayAgo = System.currentTimeMillis() - 86400001L;
        stored.edit().putLong("fire-global", dayAgo).commit();
        assertEquals(f_2.a.GLOBAL, heartbeat.a("fire-one"));
        stored.edit().putLong("fire-global", dayAgo).putLong("fire-one", dayAgo).commit();
        assertEquals(f_2.a.COMBINED, heartbeat.a("fire-one"));

        String agent = runtime.get(i_2.class).a();
        assertEquals(new HashSet<>(Arrays.asList("kotlin/" + KotlinVersion.CURRENT, "android-target-sdk/34")),
                new HashSet<>(Arrays.asList(agent.split(" "))));
    }
}
