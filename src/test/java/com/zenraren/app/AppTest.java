package com.zenraren.app;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Base of the app's tests: the backend stand-in runs before the Application is created. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startBackend() throws IOException {
        Device.backend();
    }
}
