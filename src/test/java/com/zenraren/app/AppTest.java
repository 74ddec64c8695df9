package com.zenraren.app;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;

/** Base of the app's tests: the backend stand-in runs before the Application is created. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startBackend() throws IOException {
        Device.backend();
    }

    /** A field of the backend stand-in's state (or of what it holds), which no remote function reads out. */
    protected static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
