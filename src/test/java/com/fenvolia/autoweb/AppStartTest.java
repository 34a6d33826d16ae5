package com.fenvolia.autoweb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsFromManifest() {
        assertEquals("com.fenvolia.autoweb", RuntimeEnvironment.getApplication().getPackageName());
    }
}
