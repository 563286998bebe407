/*
 * Each tap writes straight to SessionManager and nothing else, so the keyboard takes up the choice
 * the next time SoftKeyboard.onStartInputView calls applyBackground; the adapters are only told to
 * redraw after each write. A photo is picked through ACTION_GET_CONTENT and recorded only after a
 * full copy into the app's files directory succeeds. It is then stored as an absolute path with
 * type custom_background, the form applyBackground decodes into a bitmap.
 */
package com.norsanor.uk.keyboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.adapter.CustomKeyAdapter;
import com.norsanor.uk.keyboard.adapter.ImagePaletteAdapter;
import com.norsanor.uk.keyboard.utils.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lets the user pick the keyboard's background from the image themes, a key style, or a photo of
 * their own, which is copied into the app's files and stored as a custom background.
 */
public class CustomizeKeyboardActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks, so results of other requests are ignored.
     */
    public static final int PICK_PHOTO = 1;
    public SessionManager sessionManager;
    public ImagePaletteAdapter paletteAdapter;
    public CustomKeyAdapter keyAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_keyboard);
        sessionManager = new SessionManager(this);

        // The same keys as the image themes, each showing its own drawable.
        final ArrayList<String> backgrounds = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_background)));
        // Resource ids are looked up by name in the order of backgrounds, so position n in images
        // and in backgrounds is the same theme; getIdentifier gives 0 for a name with no drawable.
        ArrayList<Integer> images = new ArrayList<>();
        for (String background : backgrounds) {
            images.add(getResources().getIdentifier(background, "drawable", getPackageName()));
        }
        paletteAdapter = new ImagePaletteAdapter(this, images, backgrounds);
        GridView palette = findViewById(R.id.bg_palette);
        palette.setAdapter(paletteAdapter);
        palette.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type and name are written as a pair: applyBackground reads background_color as a
                // drawable name only while the type contains image_theme_background.
                sessionManager.setBackgroundType("image_theme_background");
                sessionManager.setBackgroundColor(backgrounds.get(position));
                paletteAdapter.notifyDataSetChanged();
            }
        });

        // Only the normal key style is chosen here; the pressed and special key styles keep their
        // stored values.
        final String[] keys = getResources().getStringArray(R.array.hot_theme_key_normal);
        keyAdapter = new CustomKeyAdapter(this, keys);
        ListView keyList = findViewById(R.id.key_list);
        keyList.setAdapter(keyAdapter);
        keyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sessionManager.setNormalKeyColor(keys[position]);
                keyAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing intent leaves the stored background
        // as it was.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        // A fixed file name, so each new photo overwrites the previous copy and the stored path
        // does not change.
        File copy = new File(getFilesDir(), "custom_background");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports end of stream; try-with-resources closes
            // both streams, also when a read or write throws.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // After a failed copy the settings are not touched, so the keyboard keeps its previous
            // background.
            e.printStackTrace();
            return;
        }
        sessionManager.setBackgroundType("custom_background");
        sessionManager.setBackgroundColor(copy.getAbsolutePath());
        // A photo starts at 250, the same as SessionManager's default opacity.
        sessionManager.setBackgroundOpecity(250);
        paletteAdapter.notifyDataSetChanged();
    }
}
