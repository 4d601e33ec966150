/*
 * Lets the user pick two dates in dialogs, then posts GET_ROOMS with them and lists the answer as
 * Room objects through SelectRoomAdapter. The date TextViews are the only store of the picked
 * dates. checkRooms reads them back when clicked, so the yyyy-MM-dd text written by pickDate is
 * exactly what the server receives and what each Room carries on. A progress bar shows from the
 * request until the rows arrive. Two more buttons open the bookings list and the users list.
 */
package com.alsavik.colonelsbeachvilla;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavik.colonelsbeachvilla.Objects.Room;
import com.alsavik.colonelsbeachvilla.adapters.SelectRoomAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks the check-in and check-out dates and lists every room with its status for them. A date
 * not yet picked is sent as "", and AddBooking's own checks catch it.
 */
public class SelectRoom extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView textViewCheckInDate;
    TextView textViewCheckOutDate;
    TextView textViewCheckBooking;
    ProgressBar progressBar2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_room);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        textViewCheckInDate = findViewById(R.id.textViewCheckInDate);
        textViewCheckOutDate = findViewById(R.id.textViewCheckOutDate);
        textViewCheckBooking = findViewById(R.id.textViewCheckBooking);
        progressBar2 = findViewById(R.id.progressBar2);

        // Both date views share pickDate, and each dialog writes only into the view that opened
        // it.
        textViewCheckInDate.setOnClickListener(v -> pickDate(textViewCheckInDate));
        textViewCheckOutDate.setOnClickListener(v -> pickDate(textViewCheckOutDate));
        textViewCheckBooking.setOnClickListener(v -> checkRooms());
        findViewById(R.id.btnBookings).setOnClickListener(v -> startActivity(new Intent(this, ViewBookingsList.class)));
        findViewById(R.id.btnUsers).setOnClickListener(v -> startActivity(new Intent(this, ViewUsers2.class)));
    }

    /** Shows a DatePickerDialog on today, and puts the picked date in the view as yyyy-MM-dd. */
    void pickDate(final TextView dateView) {
        Calendar today = Calendar.getInstance();
        // DatePickerDialog months count from 0, hence month + 1: picking 5 January 2027 gives
        // 2027, 0, 5, written as "2027-01-05".
        new DatePickerDialog(this, (view, year, month, day) ->
                dateView.setText(year + "-" + checkDigit(month + 1) + "-" + checkDigit(day)),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Pads single digits to two characters: 5 gives "05", and 12 stays "12".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    void checkRooms() {
        // The strings are captured at click time, so every Room gets the same dates that were
        // sent, even if a date is changed before the answer arrives.
        final String checkIn = textViewCheckInDate.getText().toString();
        final String checkOut = textViewCheckOutDate.getText().toString();
        progressBar2.setVisibility(View.VISIBLE);
        ServerCall.getData(this, rows -> {
            // The callback runs even when the request fails, so the bar is always hidden; a
            // failure just shows an empty list.
            progressBar2.setVisibility(View.GONE);
            List<Room> rooms = new ArrayList<>();
            for (JSONObject obj : rows) {
                rooms.add(new Room(obj.optString("room_id"), obj.optString("room_name"), obj.optString("room_ac"),
                        obj.optString("book_status"), checkIn, checkOut));
            }
            // Each check sets a new adapter, replacing the previous results rather than adding to
            // them.
            recyclerView.setAdapter(new SelectRoomAdapter(this, rooms));
        }, "METHOD", "GET_ROOMS", "checkInDate", checkIn, "checkOutDate", checkOut);
    }
}
