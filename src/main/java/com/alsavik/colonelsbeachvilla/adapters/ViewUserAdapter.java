/*
 * Lists User entries as layout_users rows and lets the app view a user's details, reset their
 * password or delete them through HTTP calls to the server named by the app_server string
 * resource. A tap opens a detail popup only when the stored ACCESS preference is ADMIN, and a long
 * press offers deletion behind a confirmation dialog. Each network action shows the shared
 * progress dialog, runs performPostCall on a new thread and posts the result back through a
 * Handler. After a successful change, ViewUsers2 is started again so the list reloads.
 */
package com.alsavik.colonelsbeachvilla.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavik.colonelsbeachvilla.Objects.User;
import com.alsavik.colonelsbeachvilla.R;
import com.alsavik.colonelsbeachvilla.ViewUsers2;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewUserAdapter extends RecyclerView.Adapter<ViewUserAdapter.ViewHolder> {

    private LayoutInflater inflater;
    List<User> data;
    int currentPos = 0;
    User current;
    /**
     * Preferences, the access flag and the progress dialog are adapter fields that each ViewHolder
     * constructor reassigns, so every row uses the values set by the newest holder.
     */
    SharedPreferences pref;
    String USERID = "";
    String usersession;
    /**
     * Read from the ACCESS preference when a holder is created, and null if the key is absent. The
     * click check treats null the same as any non-admin value.
     */
    String ADMIN_ACCESS = "";
    /**
     * A single dialog is shared by every holder and every request. Each new holder replaces it, so
     * requests show and dismiss whichever instance was created last.
     */
    ProgressDialog progressDialog;


    private Context context;

    // create constructor to initialize context and data
    public ViewUserAdapter(Context context, List<User> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;

    }


    // Inflate the layout when viewholder created
    @Override
    @NonNull
    public ViewUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_users, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    // Bind data
    @Override
    public void onBindViewHolder(@NonNull ViewUserAdapter.ViewHolder holder, int position) {

        // Get current position of item in recyclerview to bind data and assign values from list
        User current = data.get(position);
        holder.tUserId.setText(current.getUserId());
        holder.tName.setText(current.getName());
        holder.tUserType.setText(current.getUserType());

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so RecyclerView never calls onBindViewHolder while the
        // list is null.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    // Create ViewHolder class

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The detail popup opened most recently from this row. It is replaced on each admin tap.
         */
        PopupWindow pw;
        TextView tName;
        TextView tUserId;
        TextView tUserType;

        public ViewHolder(View itemView) {
            super(itemView);
            // Preferences are read when the holder is created, not on each click, so a later
            // change to ACCESS reaches the rows only once another holder is constructed.
            pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            usersession = pref.getString("usersession", null);
            ADMIN_ACCESS = pref.getString("ACCESS", null);

            tName = itemView.findViewById(R.id.name);
            tUserId = itemView.findViewById(R.id.userId);
            tUserType = itemView.findViewById(R.id.userType);
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Deleting User");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    /*Get User ID*/
                    String userId = ((TextView) itemView.findViewById(R.id.userId)).getText().toString();

                    // Putting the constant first keeps a null ACCESS value from throwing. For a
                    // user who is not an admin, a tap has no effect.
                    if ("ADMIN".equals(ADMIN_ACCESS)) {
                        /*Show user details*/
                        initPopUserDetail(view, userId);
                    }

                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The menu_delete menu is reused with its delete item retitled. Any item
                    // clicked reaches the single listener below, which handles it as a delete
                    // request.
                    PopupMenu popup = new PopupMenu(context, view);
                    MenuInflater menuInflater = popup.getMenuInflater();
                    menuInflater.inflate(R.menu.menu_delete, popup.getMenu());
                    Menu menu = popup.getMenu();
                    MenuItem menuItem = menu.findItem(R.id.delete);
                    menuItem.setTitle("Delete Admin");

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            final String userId = ((TextView) itemView.findViewById(R.id.userId)).getText().toString();

                            // User ID "1" is refused on the device before any dialog opens or any
                            // request is sent. Every other ID goes to a Yes/No confirmation.
                            if (userId.equals("1")) {
                                Toast.makeText(context, "You Cannot Delete Main Administrator", Toast.LENGTH_SHORT).show();
                            } else {

                                // One listener serves both dialog buttons and branches on which
                                // button it gets. Only Yes starts deleteUser.
                                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                //Yes button clicked
                                                deleteUser(userId);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //No button clicked
                                                Toast.makeText(context, "Deletion Cancelled", Toast.LENGTH_SHORT).show();
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("Delete This User, Are You Sure ").setPositiveButton("Yes", dialogListener)
                                        .setNegativeButton("No", dialogListener).show();


                            }

                            // Returning true marks the menu click as handled.
                            return true;
                        }
                    });
                    popup.show();

                    // Returning true consumes the long press, so the row's normal click handler
                    // does not also fire.
                    return true;
                }
            });
        } // Constructor end


        /**
         * Sends METHOD=DELETE_USER with the ID to setData.php. The request runs on a new thread,
         * and the Handler is created here on the calling thread, which is the UI thread when this
         * is reached from the dialog. It carries the result back so the toast, the dialog
         * dismissal and the activity start run on that thread.
         */
        public void deleteUser(final String userid) {
            progressDialog.setMessage("Deleting User..");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            final String url = context.getString(R.string.app_server) + "/app/setData.php";
            final HashMap<String, String> post_data = new HashMap<>();
            post_data.put("METHOD", "DELETE_USER");
            post_data.put("USERID", userid);

            final Handler handler = new Handler();
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    String result = performPostCall(url, post_data);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Only a body exactly equal to SUCCESS counts as success. The empty
                            // string returned on a failed request, or any other text, shows the
                            // failure toast and only dismisses the dialog.
                            if (result.equals("SUCCESS")) {

                                Toast.makeText(context, "User Deleted", Toast.LENGTH_SHORT).show();
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                // Starting ViewUsers2 again without animation reloads the list so
                                // that it no longer contains the deleted user.
                                Intent intent1 = new Intent(context, ViewUsers2.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                context.startActivity(intent1);

                            } else {
                                Toast.makeText(context, "User Deletion Failed, Try Again Later.", Toast.LENGTH_SHORT).show();
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    });
                }
            };
            Thread thread = new Thread(task);
            thread.start();
        }


        /**
         * Shows a centred, full-width popup and fills it from getData.php using
         * METHOD=GET_USER_DETAILS. The popup's content stays hidden until the reply is parsed. Its
         * button asks for confirmation and then passes the ID shown in the popup to
         * resetUserPassword. Any exception thrown while building the popup is caught and ignored
         * at the end of the method.
         */
        public void initPopUserDetail(View view, String userid) {
            try {

                //We need to get the instance of the LayoutInflater
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                //Inflate the view from a predefined XML layout
                View layout = inflater.inflate(R.layout.popup_layout_user_details,
                        itemView.findViewById(R.id.popupElement));
                // create a full-width, content-height PopupWindow
                pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // display the popup in the center
                pw.setOutsideTouchable(true);
                // An outside-touchable, focusable popup with a transparent background drawable
                // closes when the user touches outside it.
                pw.setFocusable(true);
                pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                pw.showAtLocation(view, Gravity.CENTER, 0, 0);


                final TextView tvName = layout.findViewById(R.id.textViewName);
                final TextView tvUsername = layout.findViewById(R.id.textViewUsername);
                final TextView tvUserType = layout.findViewById(R.id.textViewUserType);
                final TextView tvUserId = layout.findViewById(R.id.textViewUserId);
                final LinearLayout fullLayout1 = layout.findViewById(R.id.fullLayout1);
                fullLayout1.setVisibility(View.GONE); //Hide it until we get a response from server

                Button button = layout.findViewById(R.id.button123);

                progressDialog.setMessage("Getting User Details..");
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }


                final String url = context.getString(R.string.app_server) + "/app/getData.php";
                final HashMap<String, String> post_data = new HashMap<>();
                post_data.put("METHOD", "GET_USER_DETAILS");
                post_data.put("USERID", userid);

                final Handler handler = new Handler();
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        String result = performPostCall(url, post_data);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                try {

                                    // The reply is expected to be a JSON array of objects with
                                    // name, username, usertype and user_id. Each object overwrites
                                    // the text fields, so with several entries the last one is
                                    // shown. A missing key or a reply that is not JSON, such as
                                    // the empty string returned on failure, reaches the catch and
                                    // shows a toast.
                                    JSONArray arr = new JSONArray(result);

                                    for (int x = 0; x < arr.length(); x++) {
                                        JSONObject obj = arr.getJSONObject(x);

                                        String name = obj.getString("name");
                                        String username = obj.getString("username");
                                        String usertype = obj.getString("usertype");
                                        String user_id = obj.getString("user_id");


                                        tvName.setText(name);
                                        tvUsername.setText(username);
                                        tvUserType.setText(usertype);
                                        tvUserId.setText(user_id);

                                        fullLayout1.setVisibility(View.VISIBLE);
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                    }


                                } catch (Exception ex) {
                                    Toast.makeText(context, "Getting User Details Failed, Try Again Later.", Toast.LENGTH_SHORT).show();
                                }
                                // This second dismissal covers the empty-array and failure paths,
                                // where the loop never dismissed the dialog.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                };
                Thread thread = new Thread(task);
                thread.start();

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The ID is read from the popup's text at click time, so it is the user_id
                        // the server returned rather than the userid argument of this method.
                        final String userIdText = ((TextView) layout.findViewById(R.id.textViewUserId)).getText().toString();


                        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked
                                        resetUserPassword(userIdText);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        Toast.makeText(context, "Password Reset Cancelled", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        };
                        // A Yes/No confirmation guards the reset, and only Yes calls
                        // resetUserPassword.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Change This User Password to DEFAULT, Are You Sure ").setPositiveButton("Yes", dialogListener)
                                .setNegativeButton("No", dialogListener).show();


                    }
                });


            } catch (Exception ex) {
            }

        }

        /**
         * Follows the same flow as deleteUser but sends METHOD=RESET_PASSWORD. An exact SUCCESS
         * reply shows a confirmation toast and reloads ViewUsers2, and any other reply shows the
         * failure toast.
         */
        public void resetUserPassword(final String userId) {
            progressDialog.setMessage("Resetting Password...");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            final String url = context.getString(R.string.app_server) + "/app/setData.php";
            final HashMap<String, String> post_data = new HashMap<>();
            post_data.put("METHOD", "RESET_PASSWORD");
            post_data.put("USERID", userId);

            final Handler handler = new Handler();
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    String result = performPostCall(url, post_data);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (result.equals("SUCCESS")) {

                                Toast.makeText(context, "User Password has been changed to default", Toast.LENGTH_SHORT).show();
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                Intent intent1 = new Intent(context, ViewUsers2.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                context.startActivity(intent1);

                            } else {
                                Toast.makeText(context, "Password Reset Failed, Try Again Later.", Toast.LENGTH_SHORT).show();
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    });
                }
            };
            Thread thread = new Thread(task);
            thread.start();
        }


        /**
         * Writes the encoded parameters as the request body and returns the response body with
         * line breaks dropped. For example, the lines SUCC and ESS would become SUCCESS. A status
         * other than 200, or any exception, returns an empty string and never null, which lets
         * callers call equals on the result directly.
         */
        public String performPostCall(String requestURL, HashMap<String, String> postDataParams) {

            URL url;
            String response = "";
            HttpURLConnection conn = null;
            try {

                url = new URL(requestURL);

                conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15000 ms, so a stalled server can keep the worker thread and
                // the progress dialog up for about 15 seconds at the connect stage and again at
                // the read stage.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                // The body has to be fully written and the stream closed before getResponseCode,
                // because that call sends the request and waits for the reply.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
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
                // Disconnecting in finally releases the connection whether the request succeeded
                // or threw.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return response;
        }

        /**
         * Builds an application/x-www-form-urlencoded string: each key and value is UTF-8 encoded,
         * pairs are joined with =, and pairs are separated by & with no leading &. For
         * METHOD=DELETE_USER and USERID=7, it yields METHOD=DELETE_USER&USERID=7 or the two pairs
         * the other way round, since the order follows HashMap iteration. A null value would make
         * URLEncoder.encode throw.
         */
        private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            return result.toString();
        }


    } // View Holder Class End

}
