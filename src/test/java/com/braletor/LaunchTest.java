/*
 * Launches through the splash into MainActivity and checks that Unity's first is_first_run message
 * is "true".
 */
package com.braletor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void splashOpensMainActivity() throws Exception {
        launch();
        assertEquals("true", sent("is_first_run").get(0));
    }
}
