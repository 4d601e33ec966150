/*
 * Drives the room search, booking form, bookings list and booking details screens from end to end
 * against the server started by AppTest, signed in as admin before each test. The helpers read a
 * view's text and the drawable resource an ImageView was built from, pick January 2027 days in the
 * date dialogs, and open and send the AddBooking form. Because rooms builds a fresh SelectRoom
 * each time, availability in a later search reflects bookings made earlier in the same test. The
 * tests check both what the screens show and what the server or Firebase tree then holds.
 */
package com.alsavik.colonelsbeachvilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

public class BookingTest extends AppTest {
    SelectRoom select;

    @Before
    public void signInAsAdmin() throws Exception {
        // next checks that the finished Login started SelectRoom and builds that screen, so select
        // is ready for the date picks.
        select = next(signIn("admin", "admin"), SelectRoom.class);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Looks up through the decor view, so one text helper serves both whole screens and single
        // list rows.
        return text(activity.getWindow().getDecorView(), id);
    }

    static int square(View row, int id) {
        // Compares resource ids rather than pixels, so a test checks which coloured square was
        // chosen, such as R.drawable.red_square_10px.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Picks 2027-01-day in the DatePickerDialog that the date view opens. */
    void pick(int dateViewId, int day) {
        select.findViewById(dateViewId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2027, 0, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the UI queue lets the dialog's listener write the date into the view before the
        // next pick or click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rooms that a new SelectRoom lists for January's days; a day of 0 is not picked. */
    RecyclerView rooms(int checkInDay, int checkOutDay) throws Exception {
        // A fresh SelectRoom each time, so earlier picks do not carry over; select is replaced, so
        // open and next then act on this screen.
        select = Robolectric.buildActivity(SelectRoom.class).setup().get();
        pick(R.id.textViewCheckInDate, checkInDay);
        // With a day of 0 the check-out view keeps no date, so GET_ROOMS gets "" for it and
        // AddBooking must catch it.
        if (checkOutDay > 0) {
            pick(R.id.textViewCheckOutDate, checkOutDay);
        }
        select.textViewCheckBooking.performClick();
        return list(select);
    }

    AddBooking open(RecyclerView rooms, int position) {
        row(rooms, position).performClick();
        return next(select, AddBooking.class);
    }

    static void submit(AddBooking add, String guest, String people, String amount) {
        add.eGuestName.setText(guest);
        add.eNumOfPeople.setText(people);
        add.eAmount.setText(amount);
        add.btnAddBooking.performClick();
    }

    /** Chooses the payment status and sends the form, returning the toast that answers it. */
    static String book(AddBooking add, int payStatusId, String guest, String people, String amount) throws Exception {
        add.findViewById(payStatusId).performClick();
        // The reset comes after the pay-status click and before the submit, so the wait below sees
        // only the toast that answers this submit.
        ShadowToast.reset();
        submit(add, guest, people, amount);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Picks 10 to 12 January. The progress bar must show between the click and the answer and be
     * gone after it. All three rooms must be free with green squares, and the second row must
     * carry id "102".
     */
    @Test
    public void roomsForPickedDatesAreListedAsAvailable() throws Exception {
        pick(R.id.textViewCheckInDate, 10);
        pick(R.id.textViewCheckOutDate, 12);
        assertEquals("2027-01-10", text(select, R.id.textViewCheckInDate));
        select.textViewCheckBooking.performClick();
        assertEquals(View.VISIBLE, select.progressBar2.getVisibility());
        RecyclerView rooms = list(select);
        assertEquals(View.GONE, select.progressBar2.getVisibility());
        assertEquals(3, rooms.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("AVAILABLE", text(row(rooms, i), R.id.textViewAvl));
            assertEquals(R.drawable.green_square_10px, square(row(rooms, i), R.id.imageView));
        }
        assertEquals("102", text(row(rooms, 1), R.id.roomId));
    }

    /**
     * Books Sea View for 10 to 12 January as paid. The Firebase "booking" node must then hold
     * exactly two keys: bookedBy and an entry "1" with new_booking "0". A later search for 11 to
     * 13 overlaps that stay, so the room must show as paid and red, and tapping it gives a toast
     * instead of opening AddBooking.
     */
    @Test
    public void bookingARoomWritesFirebaseAndMarksItPaid() throws Exception {
        AddBooking add = open(rooms(10, 12), 0);
        assertEquals("Sea View", text(add, R.id.tvRoomName));
        assertEquals("2027-01-12", text(add, R.id.textViewCheckOutDate));
        assertEquals("Booking Added", book(add, R.id.rbPaid, "Alice", "2", "5000"));
        Map<?, ?> booking = (Map<?, ?>) FirebaseDatabase.getInstance().tree.get("booking");
        assertEquals("Main Administrator", booking.get("bookedBy"));
        assertEquals(Collections.singletonMap("new_booking", "0"), booking.get("1"));
        assertEquals(2, booking.size());
        assertTrue(add.isFinishing());
        assertEquals(1, list(next(add, ViewBookingsList.class)).getAdapter().getItemCount());

        View seaView = row(rooms(11, 13), 0);
        assertEquals("BOOKED [PAID]", text(seaView, R.id.textViewAvl));
        assertEquals(R.drawable.red_square_10px, square(seaView, R.id.imageView));
        seaView.performClick();
        assertEquals("NOT AVALABLE, BOOKING EXISTS [PAID]", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(select).getNextStartedActivity());
    }

    /**
     * Walks the form's checks in order: guest name, number of people, check-out date (only
     * check-in was picked), amount, then agent name and special price once their boxes are ticked,
     * then payment status. Each check shows its message in its own view, and no progress dialog
     * means nothing was sent. With the special price box ticked, an empty amount passes, is stored
     * as "0" beside s_price 4000, and the unpaid booking turns Garden yellow.
     */
    @Test
    public void addBookingShowsTheFirstFailingCheckAndSendsNothing() throws Exception {
        AddBooking add = open(rooms(10, 0), 1);
        submit(add, "", "", "");
        assertEquals("Enter Guest Name", text(add, R.id.te1));
        assertEquals(View.VISIBLE, add.findViewById(R.id.te1).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.te2).getVisibility());
        submit(add, "Bob", "", "");
        assertEquals("Enter Number Of People", text(add, R.id.te2));
        submit(add, "Bob", "3", "");
        assertEquals("Select Check-Out Date", text(add, R.id.te4));
        assertFalse(add.progressDialog.isShowing());

        add = open(rooms(10, 12), 1);
        submit(add, "Bob", "3", "");
        assertEquals("Enter the Total Amount", text(add, R.id.te5));
        add.checkBoxAgent.setChecked(true);
        add.checkBoxSprice.setChecked(true);
        submit(add, "Bob", "3", "");
        assertEquals("Enter Agent Name", text(add, R.id.te6));
        add.eAgentName.setText("Travel Co");
        submit(add, "Bob", "3", "");
        assertEquals("Enter Special Sprice", text(add, R.id.te7));
        add.eSPrice.setText("4000");
        submit(add, "Bob", "3", "");
        assertEquals("Select Payment Status", text(add, R.id.te8));
        assertFalse(add.progressDialog.isShowing());

        assertEquals("Booking Added", book(add, R.id.rbUnPaid, "Bob", "3", ""));
        Activity details = Robolectric.buildActivity(SingleBookingView.class,
                new Intent().putExtra("BOOKID", "1")).setup().get();
        // SingleBookingView fills its views only when the server answers, so the test waits for
        // text to appear before reading it.
        waitFor(() -> !text(details, R.id.tvAmount).isEmpty());
        assertEquals("0", text(details, R.id.tvAmount));
        assertEquals("4000", text(details, R.id.tvSPrice));
        assertEquals("Travel Co", text(details, R.id.tvAgent));
        assertEquals("NOT PAID", text(details, R.id.tvPayStatus));

        View garden = row(rooms(10, 12), 1);
        assertEquals("BOOKED [UNPAID]", text(garden, R.id.textViewAvl));
        assertEquals(R.drawable.yellow_square_10px, square(garden, R.id.imageView));
    }

    /**
     * Both forms are opened for the same room and dates before either is sent. The second
     * therefore reaches the server after the first stay exists, must fail, and must stay open.
     */
    @Test
    public void anOverlappingBookingFailsAndStays() throws Exception {
        RecyclerView rooms = rooms(10, 12);
        AddBooking first = open(rooms, 2);
        AddBooking second = open(rooms, 2);
        assertEquals("Booking Added", book(first, R.id.rbPaid, "Carol", "4", "9000"));
        assertTrue(book(second, R.id.rbPaid, "Dave", "1", "3000").startsWith("Booking Failed"));
        assertFalse(second.isFinishing());
    }

    /**
     * The agent box is ticked, a name typed, then unticked, so the stored agent is "NOAGENT" and
     * the special price "0" despite the typed text. In the bookings list, Sea View comes first
     * with a red paid square and Garden second with a yellow unpaid square and its date range.
     * Opening Garden shows the guest, people and amount that were sent.
     */
    @Test
    public void bookingsAreListedAndOneOpensInFull() throws Exception {
        RecyclerView rooms = rooms(10, 12);
        AddBooking paid = open(rooms, 0);
        AddBooking unpaid = open(rooms, 1);
        assertEquals("Booking Added", book(paid, R.id.rbPaid, "Alice", "2", "5000"));
        unpaid.checkBoxAgent.setChecked(true);
        unpaid.eAgentName.setText("Travel Co");
        unpaid.checkBoxAgent.setChecked(false);
        assertEquals("Booking Added", book(unpaid, R.id.rbUnPaid, "Bob", "3", "4500"));
        // Both finished forms started a bookings list; the first is only checked for its type, and
        // the second is the one examined.
        next(paid, ViewBookingsList.class);
        ViewBookingsList bookings = next(unpaid, ViewBookingsList.class);
        RecyclerView list = list(bookings);
        assertEquals("Sea View", text(row(list, 0), R.id.roomName));
        assertEquals(R.drawable.red_square_10px, square(row(list, 0), R.id.imageViewPay));
        View second = row(list, 1);
        assertEquals("Garden", text(second, R.id.roomName));
        assertEquals("2027-01-10 TO 2027-01-12", text(second, R.id.checkInDate));
        assertEquals("Booked By Main Administrator", text(second, R.id.bookedBy));
        assertEquals(R.drawable.yellow_square_10px, square(second, R.id.imageViewPay));

        second.performClick();
        SingleBookingView details = next(bookings, SingleBookingView.class);
        waitFor(() -> !text(details, R.id.tvGuestName).isEmpty());
        assertEquals("Bob", text(details, R.id.tvGuestName));
        assertEquals("3", text(details, R.id.tvNumOfPeople));
        assertEquals("4500", text(details, R.id.tvAmount));
        assertEquals("NOAGENT", text(details, R.id.tvAgent));
        assertEquals("0", text(details, R.id.tvSPrice));
    }

    /**
     * With no booking made, the list still gets an adapter, but with zero items.
     */
    @Test
    public void withNoBookingsTheListIsEmpty() throws Exception {
        select.findViewById(R.id.btnBookings).performClick();
        assertEquals(0, list(next(select, ViewBookingsList.class)).getAdapter().getItemCount());
    }
}
