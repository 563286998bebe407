/*
 * Lets the user pick one of two preset keyboard themes by tapping a preview image; each tap writes
 * a complete theme into SessionManager and closes the screen.
 */
package com.norsanor.uk.keyboard.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.utils.SessionManager;

public class SelectionActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView whiteThemeView, blackThemeView;
    public SessionManager session;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        session = new SessionManager(this);

        whiteThemeView = findViewById(R.id.iv_white);
        blackThemeView = findViewById(R.id.iv_black);
        // Both previews share this activity as their listener, and onClick tells them apart by
        // view id.
        whiteThemeView.setOnClickListener(this);
        blackThemeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches write the same nine settings, so picking one preset overwrites every value
        // the other one set; any other view id does nothing.
        switch (v.getId()){
            case R.id.iv_white:
                session.setBackgroundType("hot_theme_background");
                session.setBackgroundColor("hot_theme15");
                // The white preset pairs black normal-key text with white special-key text, while
                // the black preset uses white for both.
                session.setForegroundColor("#000000");
                session.setSpecialKeyForegroundColor("#FFFFFF");
                session.setNormalKeyColor("hot_theme15_key_normal");
                session.setPressedKeyColor("hot_theme15_key_pressed");
                session.setSpecialNormalKeyColor("hot_theme15_special_key_normal");
                session.setSpecialPressedKeyColor("hot_theme15_special_key_pressed");
                session.setBackgroundOpecity(250);
                // The screen closes only after all nine values are stored.
                finish();
                break;
            case R.id.iv_black:
                session.setBackgroundType("hot_theme_background");
                session.setBackgroundColor("hot_theme12");
                session.setForegroundColor("#FFFFFF");
                session.setSpecialKeyForegroundColor("#FFFFFF");
                session.setNormalKeyColor("hot_theme12_key_normal");
                session.setPressedKeyColor("hot_theme12_key_pressed");
                session.setSpecialNormalKeyColor("hot_theme12_special_key_normal");
                session.setSpecialPressedKeyColor("hot_theme12_special_key_pressed");
                session.setBackgroundOpecity(250);
                finish();
                break;
        }
    }

}
