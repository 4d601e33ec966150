/*
 * Collects guest details for one room and stay, checks them, and submits a booking to a server
 * script. onCreate reads the session values from shared preferences and the room and dates from
 * the launching Intent. It also wires the checkbox and radio listeners that set the agent,
 * special-price and payment flags. onClick reads the fields and runs an ordered chain of checks,
 * and only when every check passes does it call addNewBooking. That method builds a parameter map,
 * runs performPostCall on a background thread and posts the reply back to the main thread through
 * a Handler; on "SUCCESS" it writes markers under the Firebase "booking" node and opens the
 * bookings list.
 */
package com.alsavik.colonelsbeachvilla;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.alsavik.colonelsbeachvilla.Objects.BookedRoom;
import com.alsavik.colonelsbeachvilla.adapters.BookedRoomsListAdapter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddBooking extends AppCompatActivity implements View.OnClickListener {
    private DatabaseReference mDatabase;
    Button btnAddBooking;
    List<BookedRoom> list;
    ProgressDialog progressDialog;
    AlertDialog alert;
    EditText eGuestName;
    EditText eNumOfPeople;

    EditText eSPrice, eAmount,eAgentName;
    PopupWindow pw;
    LinearLayout layoutAgent,layoutSprice;
    CheckBox checkBoxAgent,checkBoxSprice;
    TextView tRoomAc;
    TextView tRoomName;
    String guestName;
    String numOfPeople;
    /**
     * Starts as "NOAGENT", but onClick overwrites it before any use, and addNewBooking puts
     * "NOAGENT" back only when the value passed in is empty.
     */
    String agentName = "NOAGENT";
    String sPrice = "0";
    String amount;
    String CHECKIN;
    String CHECKOUT;
    String roomAc;
    String roomName;
    String roomId;
    String checkInDate;
    String checkOutDate;
    String CAL_METHOD = "";
    boolean SPECIAL_PRICE_STATUS = false;
    boolean AGENT_STATUS = false;
    boolean AMOUNT_PAID = false;
    /**
     * Becomes true on the first radio selection and never goes back to false, so it records that
     * some payment choice was made, not which one.
     */
    boolean PAYMENT_STATUS_SELECTED = false;
    /**
     * Read from preferences under "usersession", and may be null if nothing was stored there; it
     * is sent as userId and used as a child key in Firebase after a successful booking.
     */
    String usersession = "";
    RecyclerView recyclerView;
    BookedRoomsListAdapter adapter;
    DatePickerDialog.OnDateSetListener mDateListener;
    TextView textViewCheckInDate;
    TextView textViewCheckOutDate;
    TextView textViewCheckBooking;
    SharedPreferences pref;
    ProgressBar progressBar2;
    String SESSION_USER;  String ip_server;
    DatePickerDialog dialog;
    DatePickerDialog date_dialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_booking);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        usersession = pref.getString("usersession", null);
        SESSION_USER = pref.getString("SESSION_USER", null);
        //Firebase Database Reference
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.child("booking");
        //Init Progress Dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Adding New Booking..");


        checkBoxAgent = findViewById(R.id.checkBoxAgent);
        checkBoxSprice = findViewById(R.id.checkBoxSprice);

        tRoomAc = findViewById(R.id.tvRoomAc);
        tRoomName = findViewById(R.id.tvRoomName);

        layoutAgent = findViewById(R.id.layoutAgent);
        layoutSprice = findViewById(R.id.layoutSpecialPrice);
        layoutAgent.setVisibility(View.GONE);
        layoutSprice.setVisibility(View.GONE);

        rgPay = findViewById(R.id.rgPayStatus);

        eGuestName = findViewById(R.id.etGuestName);
        eNumOfPeople = findViewById(R.id.etNumPeople);
        eAgentName = findViewById(R.id.etAgentName);
        eSPrice = findViewById(R.id.etSPrice);
        eAmount = findViewById(R.id.etAmount);

        textViewCheckInDate = findViewById(R.id.textViewCheckInDate);
        textViewCheckOutDate = findViewById(R.id.textViewCheckOutDate);
        btnAddBooking = findViewById(R.id.btnAddBooking);
        btnAddBooking.setOnClickListener(this);

        // The room and the stay dates come from the launching Intent's extras and are shown
        // read-only; onClick later copies CHECKIN and CHECKOUT as the dates to check and send.
        try {
            roomName = getIntent().getStringExtra("ROOMNAME");
            roomId = getIntent().getStringExtra("ROOMID");
            roomAc = getIntent().getStringExtra("ROOMAC");
            CHECKIN = getIntent().getStringExtra("CHECKIN");
            CHECKOUT = getIntent().getStringExtra("CHECKOUT");
            textViewCheckInDate.setText(CHECKIN);
            textViewCheckOutDate.setText(CHECKOUT);
            tRoomName.setText(roomName);
            tRoomAc.setText(roomAc);
        } catch (NullPointerException exc) {
        }
        checkBoxAgent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag mirrors the checkbox and decides in onClick whether the agent name is
                // required and sent.
                if (isChecked) {
                    layoutAgent.setVisibility(View.VISIBLE);
                    AGENT_STATUS = true;
                } else {
                    layoutAgent.setVisibility(View.GONE);
                    AGENT_STATUS = false;
                }
            }
        });

        checkBoxSprice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, this flag makes the total amount optional and the special price
                // required in onClick's checks.
                if (isChecked) {
                    layoutSprice.setVisibility(View.VISIBLE);
                    SPECIAL_PRICE_STATUS = true;
                } else {
                    layoutSprice.setVisibility(View.GONE);
                    SPECIAL_PRICE_STATUS = false;
                }
            }
        });

        // Any selection marks payment as chosen; rbPaid sets AMOUNT_PAID and rbUnPaid clears it,
        // and addNewBooking turns that flag into "PAID" or "NOT PAID".
        rgPay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                PAYMENT_STATUS_SELECTED = true;
                if (rb.isChecked()) {
                    if (checkedId == R.id.rbPaid) {
                        AMOUNT_PAID = true;
                    } else if (checkedId == R.id.rbUnPaid) {
                        AMOUNT_PAID = false;
                    }
                }
            }
        });
    }

    /**
     * Pads single digits to two characters, for example 7 gives "07" while 12 stays "12".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Assigned in onCreate before its listener is attached, so it is set before any click can
     * reach onClick.
     */
    RadioGroup rgPay;


    @Override
    public void onClick(View v) {
        if (v == btnAddBooking) {
            //Validation
            guestName = eGuestName.getText().toString().trim();
            numOfPeople = eNumOfPeople.getText().toString().trim();
            sPrice = eSPrice.getText().toString().trim();
            amount = eAmount.getText().toString().trim();
            checkInDate = CHECKIN;
            checkOutDate = CHECKOUT;
            // The agent field is read only while its checkbox is ticked; otherwise the empty
            // string skips the agent check and is replaced with "NOAGENT" later.
            agentName = AGENT_STATUS ? eAgentName.getText().toString().trim() : "";

            TextView te1 = findViewById(R.id.te1);
            TextView te2 = findViewById(R.id.te2);
            TextView te3 = findViewById(R.id.te3);
            TextView te4 = findViewById(R.id.te4);
            TextView te5 = findViewById(R.id.te5);
            TextView te6 = findViewById(R.id.te6);
            TextView te7 = findViewById(R.id.te7);
            TextView te8 = findViewById(R.id.te8);

            // The chain stops at the first failing field and shows only that field's error label.
            // For example, with both guest name and people empty only te1 appears, and a label
            // once shown is not hidden again here.
            if (guestName.equals("")) {
                eGuestName.requestFocus();
                te1.setText("Enter Guest Name");
                te1.setVisibility(View.VISIBLE);
            } else if (numOfPeople.equals("")) {
                eNumOfPeople.requestFocus();
                te2.setText("Enter Number Of People");
                te2.setVisibility(View.VISIBLE);
            } else if (checkInDate.equals("")) {
                te3.setText("Select Check-In Date");
                te3.setVisibility(View.VISIBLE);
            } else if (checkOutDate.equals("")) {
                te4.setText("Select Check-Out Date");
                te4.setVisibility(View.VISIBLE);
            } else if (amount.equals("") && SPECIAL_PRICE_STATUS == false) {
                eAmount.requestFocus();
                te5.setText("Enter the Total Amount");
                te5.setVisibility(View.VISIBLE);
            } else if (agentName.equals("") && AGENT_STATUS == true) {
                eAgentName.requestFocus();
                te6.setText("Enter Agent Name");
                te6.setVisibility(View.VISIBLE);
            } else if (sPrice.equals("") && SPECIAL_PRICE_STATUS == true) {
                eSPrice.requestFocus();
                te7.setText("Enter Special Sprice");
                te7.setVisibility(View.VISIBLE);
            } else if (PAYMENT_STATUS_SELECTED == false) {
                te8.setText("Select Payment Status");
                te8.setVisibility(View.VISIBLE);
            } else { // If everything's good,

                addNewBooking(guestName, numOfPeople, sPrice, amount, checkInDate, checkOutDate, agentName);
            }
        }
    }

    public void addNewBooking(final String guest,   String people,  String SPRICE, String TA,
                              String checkIn, String checkOut, String agent) {
        // The dialog stays up until the posted result runnable dismisses it in one of its three
        // branches.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        String PAY_STATUS = "NOT PAID";
        if (AMOUNT_PAID) {
            PAY_STATUS = "PAID";
        }

        // Empty strings become "0" so the server always receives a value. For example, an unticked
        // special price with an empty field is sent as sPrice=0.
        if (SPRICE.equals("") || SPRICE == null) {
            SPRICE = "0";
        }
        if (TA.equals("") || TA == null) {
            TA = "0";
        }
        if (agent.equals("")) {
            agent = "NOAGENT";
        }

        // The server base comes from the app_server string resource, so the request goes to that
        // base followed by /app/setData.php.
        ip_server = getString(R.string.app_server);
        final String url = ip_server+ "/app/setData.php";
        final HashMap<String, String> post_data = new HashMap<>();
        // METHOD tells the shared server script which action to run, and the other entries are the
        // booking fields.
        post_data.put("METHOD", "ADD_BOOKING");
        post_data.put("roomId", roomId);
        post_data.put("checkInDate", checkIn);
        post_data.put("checkOutDate", checkOut);
        post_data.put("agent", agent);
        post_data.put("sPrice", SPRICE);
        post_data.put("amount", TA);
        post_data.put("payStatus", PAY_STATUS);
        post_data.put("guestName", guest);
        post_data.put("numOfPeople", people);
        post_data.put("userId", usersession);

        // The Handler is created here on the main thread, since onClick runs there, so the
        // runnable it posts can show toasts and start activities.
        final Handler handler = new Handler();
        Runnable worker = new Runnable() {
            @Override
            public void run() {
                // This blocking network call runs on the worker thread, keeping the UI responsive
                // during the up-to-15-second timeouts.
                final String result = performPostCall(url, post_data);
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Only an exact "SUCCESS" or "FAILED" reply is recognised. An empty reply
                        // from a non-200 status or a caught exception falls to the last branch,
                        // which shows the raw text.
                        if (result.equals("SUCCESS") ) {
                            Toast.makeText(AddBooking.this, "Booking Added", Toast.LENGTH_SHORT).show();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Clearing the node first and then writing leaves it holding only
                            // bookedBy and this session's new_booking entry; Firebase applies one
                            // client's writes in the order they are issued.
                            mDatabase.child("booking").setValue(null);
                            mDatabase.child("booking").child("bookedBy").setValue(SESSION_USER);
                            mDatabase.child("booking").child(usersession).child("new_booking").setValue("0");
                            Intent intent = new Intent(AddBooking.this, ViewBookingsList.class);
                            startActivity(intent);
                            // Finishing removes the form from the back stack, so Back from the
                            // list does not return to a filled-in form.
                            finish();

                        } else if (result.equals("FAILED") ) {
                            Toast.makeText(AddBooking.this, "Booking Failed"+result, Toast.LENGTH_SHORT).show();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(AddBooking.this, "Booking Failed2: "+result, Toast.LENGTH_SHORT).show();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                });
            }
        };
        new Thread(worker).start();
    }

    /**
     * Returns the response body with line breaks removed on HTTP 200 and an empty string for any
     * other status. Exceptions are logged and the text gathered so far is returned, which is
     * usually empty.
     */
    public String performPostCall(String requestURL,
                                  HashMap<String, String> postDataParams) {
        URL url;
        String response = "";
        HttpURLConnection conn = null;
        try {
            url = new URL(requestURL);
            conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // The body is the URL-encoded form string built by getPostDataString.
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                // readLine drops line terminators, so a reply of "SUCCESS" followed by a newline
                // still matches exactly in the caller.
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
            } else {
                response = "";

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection on both success and failure.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }


    /**
     * Joins the pairs as key=value separated by "&", with each part URL-encoded as UTF-8. For
     * example, guestName "Ann Lee" and numOfPeople "2" give guestName=Ann+Lee&numOfPeople=2, in
     * HashMap iteration order rather than insertion order.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag puts an "&" only between pairs, never before the first one.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // A null value, such as a missing intent extra or session, makes encode throw;
            // performPostCall catches that and returns an empty reply.
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }
}
