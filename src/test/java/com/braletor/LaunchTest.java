package com.braletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braletor.activity.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTest {

    @Test
    public void splashOpensMainActivity() throws Exception {
        ActivityController<MainActivity> main = launch();
        assertTrue(main.get() instanceof MainActivity);
        assertEquals("true", sent("is_first_run").get(0));
    }
}
