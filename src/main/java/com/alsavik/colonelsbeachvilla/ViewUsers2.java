/*
 * Posts GET_USERS on creation and shows one User per returned row, in the server's order, through
 * ViewUserAdapter. The list has no adapter until the answer arrives, and a failed request shows an
 * empty list.
 */
package com.alsavik.colonelsbeachvilla;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alsavik.colonelsbeachvilla.Objects.User;
import com.alsavik.colonelsbeachvilla.adapters.ViewUserAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every user; ViewUserAdapter shows the details, resets passwords and deletes users.
 */
public class ViewUsers2 extends AppCompatActivity {
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_users2);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ServerCall.getData(this, rows -> {
            List<User> list = new ArrayList<>();
            for (JSONObject obj : rows) {
                // The user type comes from the server's usertype field; any field missing from the
                // row becomes "".
                list.add(new User(obj.optString("user_id"), obj.optString("name"), obj.optString("usertype")));
            }
            recyclerView.setAdapter(new ViewUserAdapter(this, list));
        }, "METHOD", "GET_USERS");
    }
}
