/*
 * Builds its whole screen in code: one padded TextView holding the policy string resource, set as
 * the content view without a layout file.
 */
package com.norsanor.uk.keyboard.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.norsanor.uk.keyboard.R;

/**
 * Shows the privacy policy.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView policyText = new TextView(this);
        policyText.setPadding(32, 32, 32, 32);
        policyText.setText(R.string.privacy_policy_text);
        setContentView(policyText);
    }
}
