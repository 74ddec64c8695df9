/*
 * Checks the first launch: a fresh Device opens on the welcome screen, and after waiting 3500 ms
 * it has moved on to the guide screen.
 */
package com.zenraren.app;

import static org.junit.Assert.assertEquals;

import com.zenraren.app.activity.GuideActivity;
import com.zenraren.app.activity.WelcomeActivity;

import org.junit.Test;

import java.io.IOException;

public class StartTest extends AppTest {
    @Test
    public void launcherShowsWelcomeThenGuideOnFirstRun() throws IOException {
        Device device = new Device();
        assertEquals(WelcomeActivity.class, device.activity().getClass());
        device.waitMs(3500);
        assertEquals(GuideActivity.class, device.activity().getClass());
    }
}
