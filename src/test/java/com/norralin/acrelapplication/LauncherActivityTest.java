package com.norralin.acrelapplication;

import static com.norralin.acrelapplication.TestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private LauncherActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    @Test
    public void firstLaunchShowsPolicyAndAgreeingOpensAddressSetup() {
        LauncherActivity launcher = launch();
        AlertDialog policy = (AlertDialog) dialog();
        assertTrue(policy.isShowing());
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(policy.isShowing());
        assertEquals("yes", sp("permission"));
        idleFor(2100);
        next(launcher, IpAddressActivity.class);
    }
}
