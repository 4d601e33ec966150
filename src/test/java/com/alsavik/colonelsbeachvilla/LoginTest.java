/*
 * Checks sign-in. admin/admin must store user id "1", the name "Main Administrator" and access
 * "ADMIN" in MyPref, then open SelectRoom. An empty password must be stopped with a prompt before
 * any request, and a wrong one must get "Login Failed". In both failures the screen must neither
 * finish nor start another.
 */
package com.alsavik.colonelsbeachvilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void adminSignsInAndSelectRoomOpens() throws Exception {
        Activity login = signIn("admin", "admin");
        // Reads the same named preferences file that Login wrote, through the application context.
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        assertEquals("1", pref.getString("usersession", null));
        assertEquals("Main Administrator", pref.getString("SESSION_USER", null));
        assertEquals("ADMIN", pref.getString("ACCESS", null));
        next(login, SelectRoom.class);
    }

    @Test
    public void emptyOrWrongPasswordShowsAMessageAndStays() throws Exception {
        Activity login = signIn("admin", "");
        assertEquals("Enter Username and Password", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Activity wrong = signIn("admin", "nope");
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
        // A failed sign-in must leave the screen in place and start nothing.
        assertFalse(login.isFinishing() || wrong.isFinishing());
        assertEquals(null, shadowOf(wrong).getNextStartedActivity());
    }
}
