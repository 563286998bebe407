/*
 * Shows a loading animation for 5000 ms on the main thread, then opens MainActivity and closes
 * itself. The handler is kept in a field so onDestroy can reach it.
 */
package com.norsanor.uk.keyboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.utils.SessionManager;
import com.wang.avi.AVLoadingIndicatorView;

public class SplashActivity extends AppCompatActivity{

    public Handler handler;
    public AVLoadingIndicatorView loadingIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        new SessionManager(this);

        loadingIndicator = findViewById(R.id.avi);
        loadingIndicator.show();

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingIndicator.hide();
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        }, 5000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the splash early, with Back, drops the pending start of MainActivity.
        handler.removeCallbacksAndMessages(null);
    }

}
