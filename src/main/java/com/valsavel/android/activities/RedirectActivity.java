/*
 * Decides at launch whether this device must see the terms screen or go straight to the main
 * screen. When online, and the preferences show neither a registration nor shown terms, it posts
 * the hashed device id to the register endpoint and branches on the returned hash. Every other
 * case, including request and parse failures, opens MainActivity. Offline, it records whether a
 * registration check is still pending before opening the main screen. Each exit starts the next
 * activity and finishes this one, so it does not stay in the back stack.
 */
package com.valsavel.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.network.JsonPostRequest;
import com.valsavel.android.helpers.PreferencesHelper;
import com.valsavel.android.helpers.SystemHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.api.RequestDtoFactory;
import com.valsavel.android.helpers.api.RequestQueueHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedirectActivity extends AppCompatActivity {

    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Built once, when the class loads, from the shared base URL and the register path.
     */
    private static final String registerUrl =  RequestQueueHelper.getInstance().getBaseUrl() + RequestDtoFactory.getInstance().getRegisterPath();

    private JsonObjectRequest registerRequest;

    /**
     * Gson serializes this into the POST body, an object with a deviceId field.
     */
    private class RegisterBody {

        private String deviceId;

        void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;
    private ConnectivityManager connectivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = getApplicationContext().getSharedPreferences(PreferencesHelper.getInstance().getPreferencesName(), Context.MODE_PRIVATE);
        editor = preferences.edit();

        connectivityManager = (ConnectivityManager) App.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        setContentView(R.layout.activity_redirect);
        loadingIndicator = findViewById(R.id.loading);

        // Both flags false means a first run that has been neither registered nor shown the terms;
        // only that case contacts the server.
        boolean checkIfIsRegistered = PreferencesHelper.getInstance().isRegistered(preferences);
        boolean hasShowTerms = PreferencesHelper.getInstance().hasShownTerms(preferences);

        if(UiHelper.getInstance().isConnected(connectivityManager)) {
            if(!checkIfIsRegistered && !hasShowTerms) {
                UiHelper.getInstance().initialize();

                showLoading();

                JSONObject jsonBody;

                Gson gson = new Gson();
                RegisterBody registerBody = new RegisterBody();

                // The device is identified by a hash of the Android id, not by the raw id.
                registerBody.setDeviceId(SystemHelper.getInstance().getHashedAndroidId(this));
                String jsonRegisterBody = gson.toJson(registerBody);

                try {
                    jsonBody = new JSONObject(jsonRegisterBody);

                    registerRequest = new JsonPostRequest(Request.Method.POST, registerUrl, jsonBody, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                hideLoading();

                                // getString returns the text "null" for a JSON null, so both
                                // {"hash": null} and {"hash": ""} open the terms. A missing key
                                // throws and falls to the catch, which opens the main screen.
                                if(response.getString("hash").equals("null") || response.getString("hash").length() <= 0) {
                                    openTerms();
                                } else {
                                    // A non-empty hash marks the device as registered and clears
                                    // the other two flags before saving.
                                    PreferencesHelper.getInstance().setShownTerms(false, editor);
                                    PreferencesHelper.getInstance().setPendingRegisterCheck(false, editor);
                                    PreferencesHelper.getInstance().setUserRegistered(true, editor);

                                    UiHelper.getInstance().saveChanges(editor);

                                    openMain();
                                }
                            } catch (JSONException jsonException) {
                                hideLoading();
                                openMain();
                            }
                        }

                    }, new Response.ErrorListener() {

                        // Network or server errors never block the launch; the main screen opens.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideLoading();
                            openMain();
                        }

                    }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            return super.getHeaders();
                        }
                    };
                } catch(JSONException je) {
                    hideLoading();
                    openMain();
                }

                registerRequest.setTag("checkRegisterRequest");
                RequestQueueHelper.getInstance().addToRequestQueue(registerRequest);

            } else {
                openMain();
            }
        } else {
            // An offline first run is flagged as pending a register check; every other offline
            // launch clears the flag.
            if(!checkIfIsRegistered && !hasShowTerms) {
                PreferencesHelper.getInstance().setPendingRegisterCheck(true, editor);
            } else {
                PreferencesHelper.getInstance().setPendingRegisterCheck(false, editor);
            }

            // Writes the flag change before the main screen starts.
            UiHelper.getInstance().saveChanges(editor);

            openMain();
        }
    }

    private void showLoading() {
        if(loadingIndicator != null) {
            loadingIndicator.bringToFront();
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.show();
        }
    }

    private void hideLoading() {
        if(loadingIndicator != null) {
            loadingIndicator.setVisibility(View.INVISIBLE);
            loadingIndicator.hide();
        }
    }

    /**
     * Opens the main screen and finishes this activity, so back does not return here.
     */
    private void openMain() {
        hideLoading();
        Intent intent = new Intent(RedirectActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Works like openMain but opens the terms screen; it is used only when the server returned no
     * hash.
     */
    private void openTerms() {
        hideLoading();
        Intent intent = new Intent(RedirectActivity.this, TermosActivity.class);
        startActivity(intent);
        finish();
    }
}
