/*
 * Posts GET_BOOKING_DETAILS for the BOOKID extra and copies each named field of the answer into
 * its own TextView. FIELDS and FIELD_VIEWS are parallel arrays: FIELDS[i] fills the view
 * FIELD_VIEWS[i], so both must keep the same order and length.
 */
package com.alsavik.colonelsbeachvilla;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Shows one booking, the one whose id comes in the BOOKID extra, each field in its own TextView.
 */
public class SingleBookingView extends AppCompatActivity {
    /**
     * Both arrays hold 11 entries; for example, index 0 pairs tvRoomName with room_name and index
     * 10 pairs tvBookedBy with booked_by.
     */
    static final int[] FIELD_VIEWS = {R.id.tvRoomName, R.id.tvRoomAc, R.id.tvCheckIn, R.id.tvCheckOut,
            R.id.tvGuestName, R.id.tvNumOfPeople, R.id.tvAgent, R.id.tvSPrice, R.id.tvAmount, R.id.tvPayStatus,
            R.id.tvBookedBy};
    static final String[] FIELDS = {"room_name", "room_ac", "check_in_date", "check_out_date",
            "guest_name", "num_of_people", "agent", "s_price", "amount", "pay_status",
            "booked_by"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_booking_view);
        ServerCall.getData(this, rows -> {
            // With no rows, the views keep their layout text. With several rows, each overwrites
            // the last, so the final row is shown. A missing field shows as "".
            for (JSONObject obj : rows) {
                for (int i = 0; i < FIELDS.length; i++) {
                    ((TextView) findViewById(FIELD_VIEWS[i])).setText(obj.optString(FIELDS[i]));
                }
            }
        }, "METHOD", "GET_BOOKING_DETAILS", "BOOKID", getIntent().getStringExtra("BOOKID"));
    }
}
