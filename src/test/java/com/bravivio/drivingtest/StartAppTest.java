package com.bravivio.drivingtest;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bravivio.drivingtest.activity.LActivity;
import com.bravivio.drivingtest.activity.SpActivity;

import org.junit.Test;

/**
 * Starts the app as its launcher does, against the exam server stand-in, and prints the screen
 * it reaches.
 */
public class StartAppTest extends AppTest {

    @Test
    public void firstStartReachesLogin() throws Exception {
        SpActivity splash = start(SpActivity.class);
        Intent next = waitForStart(splash);
        System.out.println("Reached screen: " + next.getComponent().getShortClassName());
        assertEquals(LActivity.class.getName(), next.getComponent().getClassName());
    }
}
