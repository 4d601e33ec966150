/*
 * Exercises the users list opened from SelectRoom: listing every user, the detail popup with its
 * password reset, deletion through the long-press menu, and the cases where that is refused or
 * cancelled. users signs in, taps btnUsers and waits for the list. screen keeps the ViewUsers2 it
 * opened, so tests can check what it starts next. answer presses a button on the latest alert
 * dialog and runs the UI queue so the button's handler finishes before the test goes on.
 */
package com.alsavik.colonelsbeachvilla;

import static com.alsavik.colonelsbeachvilla.BookingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class UsersTest extends AppTest {
    /**
     * Set by users; tests use it to check which screen ViewUsers2 starts after a reset or
     * deletion.
     */
    ViewUsers2 screen;

    RecyclerView users(String username, String password) throws Exception {
        SelectRoom select = next(signIn(username, password), SelectRoom.class);
        select.findViewById(R.id.btnUsers).performClick();
        screen = next(select, ViewUsers2.class);
        return list(screen);
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void longPressDelete(View row) {
        row.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem delete = popup.getMenu().findItem(R.id.delete);
        assertEquals("Delete Admin", delete.getTitle().toString());
        // Calls the popup's item listener directly, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(delete);
    }

    @Test
    public void everyUserIsListed() throws Exception {
        RecyclerView list = users("admin", "admin");
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("3", text(row(list, 2), R.id.userId));
        assertEquals("Night Desk", text(row(list, 2), R.id.name));
        assertEquals("USER", text(row(list, 2), R.id.userType));
    }

    @Test
    public void adminSeesUserDetailsAndResetsThePassword() throws Exception {
        row(users("admin", "admin"), 2).performClick();
        // The detail popup is the latest popup window, and fullLayout1 becomes visible only once
        // the user's details arrive from the server.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> popup.findViewById(R.id.fullLayout1).getVisibility() == View.VISIBLE);
        assertEquals("Night Desk", text(popup, R.id.textViewName));
        assertEquals("night", text(popup, R.id.textViewUsername));
        assertEquals("USER", text(popup, R.id.textViewUserType));
        popup.findViewById(R.id.button123).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForToast("User Password has been changed to default");
        next(screen, ViewUsers2.class);
        // After the reset the old password fails and "default" signs in, shown by the login screen
        // finishing.
        signIn("night", "night");
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(signIn("night", "default").isFinishing());
    }

    @Test
    public void deletingAUserReopensTheListWithoutIt() throws Exception {
        longPressDelete(row(users("admin", "admin"), 2));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForToast("User Deleted");
        // After deletion ViewUsers2 restarts itself, and the new list holds 2 of the 3 users.
        assertEquals(2, list(next(screen, ViewUsers2.class)).getAdapter().getItemCount());
    }

    @Test
    public void mainAdministratorIsNotDeletedAndNoCancels() throws Exception {
        RecyclerView list = users("admin", "admin");
        // Row 0 is the main administrator: deletion is refused with a toast, and no confirmation
        // dialog appears at all.
        longPressDelete(row(list, 0));
        assertEquals("You Cannot Delete Main Administrator", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        longPressDelete(row(list, 2));
        // Choosing No deletes nothing, so a freshly opened list still holds all 3 users.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Deletion Cancelled", ShadowToast.getTextOfLatestToast());
        ViewUsers2 reopened = Robolectric.buildActivity(ViewUsers2.class).setup().get();
        assertEquals(3, list(reopened).getAdapter().getItemCount());
    }

    @Test
    public void aFailedDetailRequestSaysSoAndClosesTheProgress() throws Exception {
        RecyclerView list = users("admin", "admin");
        // Stopping the server before the tap makes the detail request fail; the toast must appear
        // and the progress dialog must be dismissed.
        server.stop();
        row(list, 2).performClick();
        waitForToast("Getting User Details Failed, Try Again Later.");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDeskUserTapOpensNoDetails() throws Exception {
        // Signed in as desk, tapping a user row opens no popup window.
        row(users("desk", "desk"), 2).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
