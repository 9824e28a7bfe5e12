package com.bravovel.movyint;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.n.DefaultHeartBeatInfo;
import com.google.firebase.n.HeartBeatInfo;
import com.google.firebase.q.DefaultUserAgentPublisher;
import com.google.firebase.q.KotlinDetector;
import com.google.firebase.q.LibraryVersionComponent;
import com.google.firebase.q.UserAgentPublisher;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README example (mvn -q -Pstart test -Dstart=ComponentsExample): plays the component
 * runtime's caller, registering the heartbeat (DefaultHeartBeatInfo), the user-agent publisher
 * (DefaultUserAgentPublisher), two library versions (LibraryVersionComponent) and the app's
 * Context, then prints the heartbeat for one SDK name twice and the user-agent string.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // The executor runs work on the calling thread. The empty list adds no registrars, so only
        // the components passed here exist.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), DefaultHeartBeatInfo.component(), DefaultUserAgentPublisher.component(),
                LibraryVersionComponent.create("kotlin", KotlinDetector.detectVersion()),
                LibraryVersionComponent.fromContext("android-target-sdk", ctx -> String.valueOf(ctx.getApplicationInfo().targetSdkVersion)));
        HeartBeatInfo heartbeat = runtime.get(HeartBeatInfo.class);
        System.out.println("heartbeat fire-example: " + heartbeat.getHeartBeatCode("fire-example"));
        // On empty preferences the first call records both timestamps, so this one, within the
        // same day, gives NONE.
        System.out.println("heartbeat fire-example again: " + heartbeat.getHeartBeatCode("fire-example"));
        System.out.println("user agent: " + runtime.get(UserAgentPublisher.class).getUserAgent());
    }
}
