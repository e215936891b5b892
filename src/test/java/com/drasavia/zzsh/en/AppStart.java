package com.drasavia.zzsh.en;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * The start command (README): Android starts ThroneApplication and the launcher MainActivity
 * under Robolectric with the SDK server stand-in running; the user allows the permissions; the
 * game registers a callback that prints each answer.
 */
public class AppStart extends GameTest {

    @Test
    public void start() {
        final boolean[] answered = {false};
        MainActivity.wdsdk_SetCallback((IUnityWDCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IUnityWDCallback.class}, (proxy, method, args) -> {
                    System.out.println("game <- " + method.getName() + " " + Arrays.toString(args));
                    answered[0] = true;
                    return null;
                }));
        MainActivity main = startGame();
        waitFor(() -> answered[0]);
        System.out.println("started " + main.getApplication().getClass().getSimpleName() + " and "
                + main.getClass().getSimpleName() + ", channel " + MainActivity.GetChannel());
    }
}
