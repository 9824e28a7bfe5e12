package com.bravovel.movyint;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.n.d_2;
import com.google.firebase.n.f_2;
import com.google.firebase.q.c_2;
import com.google.firebase.q.e_2;
import com.google.firebase.q.h_2;
import com.google.firebase.q.i_2;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README example (mvn -q -Pstart test -Dstart=ComponentsExample): plays the component
 * runtime's caller, registering the heartbeat (n.d_2), the user-agent publisher (q.c_2), two
 * library versions (q.h_2) and the app's Context, then prints the heartbeat for one SDK name
 * twice and the user-agent string.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), d_2.b(), c_2.b(),
                h_2.a("kotlin", e_2.a()),
                h_2.b("android-target-sdk", ctx -> String.valueOf(ctx.getApplicationInfo().targetSdkVersion)));
        f_2 heartbeat = runtime.get(f_2.class);
        System.out.println("heartbeat fire-example: " + heartbeat.a("fire-example"));
        System.out.println("heartbeat fire-example again: " + heartbeat.a("fire-example"));
        System.out.println("user agent: " + runtime.get(i_2.class).a());
    }
}
