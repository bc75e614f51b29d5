/*
 * Shows the video layout with the exit-videos title and an up arrow. Pressing up only finishes the
 * activity, which returns to whichever screen opened it.
 */
package com.valsavel.android.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valsavel.android.animobile.R;

/**
 * Tela dos vídeos do app, aberta pelo fab e pelo alerta de saída.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Skipped when the theme provides no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.titulo_saida_aplicativo_videos);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
