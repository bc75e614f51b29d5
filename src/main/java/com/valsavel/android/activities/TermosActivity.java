/*
 * Shows a consent screen and, when the user accepts, posts the device's user data to the register
 * endpoint before opening MainActivity. onCreate binds and styles the views and wires two buttons.
 * Accept builds the user-data DTO, then either queues the request or, when offline, goes straight
 * to finishConsent. Decline only moves the task to the background. The request callbacks and
 * finishConsent share the preferences editor, mainIntent and emailMissing, which the accept tap
 * sets before queuing the request; success marks the user registered, while the failure paths flag
 * a pending register check instead.
 */
package com.valsavel.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.network.JsonPostRequest;
import com.valsavel.android.dto.UserDataDTO;
import com.valsavel.android.enums.ScreenDensity;
import com.valsavel.android.helpers.api.RequestDtoFactory;
import com.valsavel.android.helpers.api.RequestQueueHelper;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.PreferencesHelper;
import com.valsavel.android.helpers.FontHelper;
import com.valsavel.android.helpers.UiHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TermosActivity extends AppCompatActivity
{
    /**
     * Built on each accept tap and read later by the response callback and by finishConsent, so it
     * has to be set before the request is queued or finishConsent is called.
     */
    private Intent mainIntent;

    @BindView(R.id.btnAceitarTermos)
    Button btnAceitarTermos;

    @BindView(R.id.btnFecharApp)
    Button btnFecharApp;

    @BindView(R.id.txtTextoTermos)
    TextView txtAceitacaoTermos;

    @BindView(R.id.txtTitulo)
    TextView txtTitulo;

    @BindView(R.id.loading)
    ProgressWheel progressWheel;

    @BindView(R.id.scvContainer)
    ScrollView scvContainer;

    /**
     * Static, so it is worked out once, when the class is first initialised, from whatever base
     * URL and register path the helpers return at that moment.
     */
    private static final String registerUrl = RequestQueueHelper.getInstance().getBaseUrl() + RequestDtoFactory.getInstance().getRegisterPath();

    /**
     * Turns userData into the JSON text that becomes the request body.
     */
    final Gson gson = new Gson();
    private UserDataDTO userData;

    /**
     * Recomputed on every accept tap as whether the built user data has no email, then saved on
     * both the success path and the failure paths.
     */
    private boolean emailMissing = true;
    private JsonObjectRequest registerRequest;
    private ConnectivityManager connectivityManager;

    /**
     * Uptime in ms of the last tap that was let through; the initial 0 lets the first tap pass,
     * because elapsedRealtime counts from boot.
     */
    private long lastClickTime = 0L;

    private Unbinder unbinder;

    /**
     * Opened in onCreate under the name from PreferencesHelper; the single editor is shared by the
     * success callback and finishConsent, and both end with commitEditor.
     */
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termos);
        // Binding must come after setContentView so the annotated fields resolve against the
        // inflated layout; the returned Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);

        AnalyticsHelper.getInstance().logScreen(R.string.ga_evento_tela_consentimento);

        prefs = this.getApplicationContext().getSharedPreferences(PreferencesHelper.getInstance().getPreferencesName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Taken from the application context and used only by the connectivity check in the accept
        // handler.
        connectivityManager = (ConnectivityManager)App.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Lets links embedded in the terms text respond to taps.
        txtAceitacaoTermos.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView logo = (ImageView)findViewById(R.id.logoAplicativo);

        Typeface btnTypeface = FontHelper.getInstance().getPrimaryButtonTypeface();
        Typeface txtTypeface = FontHelper.getInstance().getSecondaryButtonTypeface();
        Typeface p2Typeface = FontHelper.getInstance().getTextTypeface();
        txtAceitacaoTermos.setTypeface(p2Typeface);

        txtTitulo.setTypeface(p2Typeface);

        btnAceitarTermos.setTypeface(btnTypeface);
        btnFecharApp.setTypeface(txtTypeface);

        updateScrollbarFading();

        // Loads the logo at its original pixel size instead of scaling it to the ImageView's
        // bounds.
        Glide.with(this)
            .applyDefaultRequestOptions(RequestOptions.overrideOf(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
            .load(R.drawable.logo_aplicativo)
            .into(logo);

        btnAceitarTermos.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // Ignore repeated taps within 500 ms
                if ((SystemClock.elapsedRealtime() - TermosActivity.this.lastClickTime) < 500) return;
                // Example: a tap at 10 000 ms is let through and stored; a tap at 10 300 ms gives
                // 300 < 500 and is dropped; a tap at 10 600 ms passes again.
                TermosActivity.this.lastClickTime = SystemClock.elapsedRealtime();

                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_consentimento, 0, R.string.ga_valor_parametro_aceitar_termos);

                // CLEAR_TOP removes any activities above an existing MainActivity, so the main
                // screen is not stacked twice.
                TermosActivity.this.mainIntent = new Intent(TermosActivity.this, MainActivity.class);
                TermosActivity.this.mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Rebuilt on every tap, so a retry after the buttons come back sends fresh data.
                TermosActivity.this.userData = RequestDtoFactory.getInstance().createUserData(TermosActivity.this);
                TermosActivity.this.emailMissing = TermosActivity.this.userData.getEmail() == null;

                // When offline, no request is sent and the consent is saved as pending
                // registration.
                if (UiHelper.getInstance().isConnected(TermosActivity.this.connectivityManager))
                {
                    // Disables and dims both buttons so accept and decline cannot be pressed again
                    // while the request is in flight.
                    TermosActivity.this.setLoadingState(true);
                    UiHelper.getInstance().prepareForRequest();
                    UiHelper.getInstance().showLoading(true, TermosActivity.this.progressWheel);

                    try
                    {
                    // The body is the Gson JSON of userData parsed back into a JSONObject; that
                    // parse is what can throw the JSONException caught below.
                    TermosActivity.this.registerRequest = new JsonPostRequest(Request.Method.POST, registerUrl, new JSONObject
                    (
                        TermosActivity.this.gson.toJson(TermosActivity.this.userData)
                    ),
                    new Response.Listener<JSONObject>() {
                        @Override public void onResponse(JSONObject response) {
                            try
                            {
                                // The value is read as a string and lower-cased, so a JSON true or
                                // the text "TRUE" both count as success and anything else counts
                                // as failure; a missing field throws and goes to the catch block.
                                boolean success = Boolean.parseBoolean(response.getString("success").toLowerCase());
                                if (success)
                                {
                                    // These flags are the opposite of those finishConsent writes
                                    // for the pending check and registration: here registration is
                                    // confirmed, so no later check is needed.
                                    PreferencesHelper.getInstance().setTermsPending(false, prefsEditor);
                                    PreferencesHelper.getInstance().setEmailMissing(emailMissing, prefsEditor);
                                    PreferencesHelper.getInstance().setPendingRegisterCheck(false, prefsEditor);
                                    PreferencesHelper.getInstance().setUserRegistered(true, prefsEditor);
                                    UiHelper.getInstance().commitEditor(prefsEditor);

                                    UiHelper.getInstance().showLoading(false, progressWheel);
                                    startActivity(mainIntent);
                                    finish();
                                }
                                else
                                {
                                    // A false success is treated like a failure: the buttons come
                                    // back and the consent is saved as pending registration.
                                    TermosActivity.this.setLoadingState(false);
                                    TermosActivity.this.finishConsent();
                                }
                            }
                            catch (Exception e)
                            {
                                TermosActivity.this.setLoadingState(false);
                                UiHelper.getInstance().showLoading(false, progressWheel);
                                TermosActivity.this.finishConsent();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override public void onErrorResponse(VolleyError error) {
                            TermosActivity.this.setLoadingState(false);
                            UiHelper.getInstance().showLoading(false, progressWheel);
                            TermosActivity.this.finishConsent();
                        }
                    })
                    {
                        @Override public Map<String, String> getHeaders()
                        {
                            return super.getHeaders();
                        }
                    };
                    }
                    catch (JSONException e)
                    {
                        TermosActivity.this.setLoadingState(false);
                        UiHelper.getInstance().showLoading(false, progressWheel);
                        TermosActivity.this.finishConsent();
                    }

                    // The tag lets Volley cancel this request by name through the queue.
                    TermosActivity.this.registerRequest.setTag("RegisterRequest");
                    RequestQueueHelper.getInstance().addToRequestQueue(TermosActivity.this.registerRequest);
                }
                else
                {
                    TermosActivity.this.finishConsent();
                }
            }
        });

        // Declining changes no preferences and does not finish the activity; moveTaskToBack sends
        // the whole task to the background, leaving this screen on top for when the app returns.
        btnFecharApp.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view)
            {
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_consentimento, 0, R.string.ga_valor_parametro_recusar_termos);

                TermosActivity.this.moveTaskToBack(true);
            }
        });
    }

    /**
     * Turns on scrollbar fading only for the five density and width buckets listed; for any other
     * value of R.integer.densidade_tela the ScrollView keeps its layout setting.
     */
    private void updateScrollbarFading()
    {
        Resources res = null;
        if ((res = this.getResources()) == null) return ;
        int appScreenDensity = res.getInteger(R.integer.densidade_tela);
        if
        (
            appScreenDensity == ScreenDensity.XXHDPI.getValue() ||
            appScreenDensity == ScreenDensity.XXXHDPI.getValue() ||
            appScreenDensity == ScreenDensity.SW600dp.getValue() ||
            appScreenDensity == ScreenDensity.SW720dp.getValue() ||
            appScreenDensity == ScreenDensity.W820dp.getValue()
        )
        {
            if (scvContainer != null) scvContainer.setScrollbarFadingEnabled(true);
        }
    }

    /**
     * Unbind throws if called twice, so it runs only here; the null check covers an onCreate that
     * stopped before binding.
     */
    @Override protected void onDestroy()
    {
        if (this.unbinder != null) this.unbinder.unbind();
        super.onDestroy();
    }

    @Override protected void onPause()
    {
        super.onPause();
        // Runs on every pause, including the one caused by leaving for MainActivity after consent.
        AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_consentimento, 0, R.string.ga_valor_parametro_pausar_termos);
    }

    /**
     * true disables both buttons and dims them and the scroll view to 20% opacity; false
     * re-enables them at full opacity. The null checks matter because a network callback can
     * arrive after unbind has nulled these fields.
     */
    private void setLoadingState(boolean shouldShowLoading)
    {
        if (btnAceitarTermos != null)
        {
            if (!shouldShowLoading)
            {
                btnAceitarTermos.setEnabled(true);
                btnAceitarTermos.setAlpha(1f);
            }
            else
            {
                btnAceitarTermos.setEnabled(false);
                btnAceitarTermos.setAlpha(0.2f);
            }
        }

        if (btnFecharApp != null)
        {
            if (!shouldShowLoading)
            {
                btnFecharApp.setEnabled(true);
                btnFecharApp.setAlpha(1f);
            }
            else
            {
                btnFecharApp.setEnabled(false);
                btnFecharApp.setAlpha(0.2f);
            }
        }

        if (shouldShowLoading)
        {
            if (scvContainer != null) scvContainer.setAlpha(0.2f);
        }
        else
        {
            if (scvContainer != null) scvContainer.setAlpha(1f);
        }
    }

    // Stores the pending-registration state and moves on to the main screen
    private void finishConsent()
    {
        PreferencesHelper.getInstance().setTermsPending(false, prefsEditor);
        PreferencesHelper.getInstance().setEmailMissing(emailMissing, prefsEditor);
        // true here, where success writes false, marks that registration still has to be confirmed
        // later; terms are still marked as accepted.
        PreferencesHelper.getInstance().setPendingRegisterCheck(true, prefsEditor);
        PreferencesHelper.getInstance().setUserRegistered(false, prefsEditor);
        UiHelper.getInstance().commitEditor(prefsEditor);

        UiHelper.getInstance().showLoading(false, progressWheel);
        startActivity(mainIntent);
        finish();
    }
}
