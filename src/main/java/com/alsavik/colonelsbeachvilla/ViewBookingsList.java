/*
 * Posts GET_BOOKINGS as soon as it is created and turns each returned row, in the server's order,
 * into a BookedRoom for BookedRoomsListAdapter. The list has no adapter until the answer arrives.
 * A failed or non-array answer gives an adapter with zero items, not an error.
 */
package com.alsavik.colonelsbeachvilla;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alsavik.colonelsbeachvilla.Objects.BookedRoom;
import com.alsavik.colonelsbeachvilla.adapters.BookedRoomsListAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every booking that the app server holds.
 */
public class ViewBookingsList extends AppCompatActivity {
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_bookings_list);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ServerCall.getData(this, rows -> {
            List<BookedRoom> list = new ArrayList<>();
            for (JSONObject obj : rows) {
                // The server's booked_by, check_in_date and check_out_date go into bookedOwner,
                // startDate and endDate; fields the row lacks become "".
                list.add(new BookedRoom(obj.optString("book_id"), obj.optString("room_name"), obj.optString("room_ac"),
                        obj.optString("check_in_date"), obj.optString("check_out_date"), obj.optString("booked_by"),
                        obj.optString("pay_status")));
            }
            recyclerView.setAdapter(new BookedRoomsListAdapter(this, list));
        }, "METHOD", "GET_BOOKINGS");
    }
}
