/*
 * Signs a user in. It first checks that both fields are filled, then posts a LOGIN request through
 * ServerCall.getData and handles the rows on the UI thread. A failed sign-in shows a toast and
 * keeps the screen. A successful one saves the first row's id, name and user type in the private
 * "MyPref" preferences, then replaces this screen with SelectRoom.
 */
package com.alsavik.colonelsbeachvilla;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * The launcher: signs a user in against the app server, keeps the session in "MyPref" and opens
 * SelectRoom.
 */
public class Login extends AppCompatActivity {
    EditText etUsername;
    EditText etPassword;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(v -> login());
    }

    /**
     * Only the username is trimmed, so a password of spaces counts as filled and is sent
     * unchanged; an empty field stops here before any request is made.
     */
    void login() {
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (username.equals("") || password.equals("")) {
            Toast.makeText(this, "Enter Username and Password", Toast.LENGTH_SHORT).show();
            return;
        }
        ServerCall.getData(this, rows -> {
            // An empty list covers both wrong credentials and a failed or non-array answer, so all
            // three give the same toast.
            if (rows.isEmpty()) {
                Toast.makeText(this, "Login Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the first row is read; any further rows are ignored.
            JSONObject user = rows.get(0);
            // apply() updates the in-memory preferences at once, so SelectRoom and later screens
            // see the session even before the disk write ends.
            getSharedPreferences("MyPref", MODE_PRIVATE).edit()
                    .putString("usersession", user.optString("user_id"))
                    .putString("SESSION_USER", user.optString("name"))
                    .putString("ACCESS", user.optString("usertype"))
                    .apply();
            startActivity(new Intent(this, SelectRoom.class));
            // Finishing takes Login off the back stack, so Back from SelectRoom does not return
            // here.
            finish();
        }, "METHOD", "LOGIN", "USERNAME", username, "PASSWORD", password);
    }
}
