/*
 * Builds a keyboard whose keys from the XML layout are EdgeKey instances, which accept touches
 * past the keyboard's outer edges. While keys are created it remembers the key whose first code is
 * 10 as the enter key. applyImeAction later rewrites that key's label or icon to match the action
 * the current editor asks for.
 */
package com.android.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.support.v4.content.ContextCompat;
import android.view.inputmethod.EditorInfo;

import com.norsanor.uk.keyboard.R;

public class LatinKeyboard extends Keyboard {

    /**
     * Points at the last key parsed whose first code is 10. It stays null when the layout has no
     * such key, and then applyImeAction changes nothing.
     */
    public Keyboard.Key enterKey;
    /**
     * Used to load the search and return drawables in applyImeAction.
     */
    public Context context;

    public LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        this.context = context;
    }

    public LatinKeyboard(Context context, int xmlLayoutResId, int modeId) {
        super(context, xmlLayoutResId, modeId);
        this.context = context;
    }

    public LatinKeyboard(Context context, int layoutTemplateResId,
                         CharSequence characters, int columns, int horizontalPadding) {
        super(context, layoutTemplateResId, characters, columns, horizontalPadding);
    }

    /**
     * This looks at the ime options given by the current editor, to set the
     * appropriate label on the keyboard's enter key (if it has one).
     */
    public void applyImeAction(Resources res, int imeOptions) {
        if (enterKey == null) {
            return;
        }
        // The mask keeps the action bits plus the no-enter-action flag. When that flag is set, the
        // value matches none of the action cases and falls to default. For example,
        // IME_ACTION_SEARCH | IME_FLAG_NO_ENTER_ACTION shows the return icon.
        switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = res.getText(R.string.label_go_key);
                break;

            case EditorInfo.IME_ACTION_NEXT:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = res.getText(R.string.label_next_key);
                break;

            // Unlike the text cases, this case leaves iconPreview as it was.
            case EditorInfo.IME_ACTION_SEARCH:
                enterKey.icon = ContextCompat.getDrawable(context, R.drawable.ic_search);
                enterKey.label = null;
                break;

            case EditorInfo.IME_ACTION_SEND:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = res.getText(R.string.label_send_key);
                break;

            case EditorInfo.IME_ACTION_DONE:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = res.getText(R.string.label_done_key);
                break;
            // Any action not listed, such as none or unspecified, shows the plain return icon with
            // no label.
            default:
                enterKey.icon = ContextCompat.getDrawable(context, R.drawable.ic_keyboard_return);
                enterKey.label = null;
                break;
        }
    }

    public static class EdgeKey extends Keyboard.Key {

        public EdgeKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }

        @Override
        public boolean isInside(int x, int y) {
            // An edge flag loosens the test on that side. For a left-edge key at x=0 with width
            // 50, a touch at x=-5 still counts because -5 <= 50, so touches just past the screen
            // border still hit the key.
            boolean leftEdge = (edgeFlags & EDGE_LEFT) > 0;
            boolean rightEdge = (edgeFlags & EDGE_RIGHT) > 0;
            boolean topEdge = (edgeFlags & EDGE_TOP) > 0;
            boolean bottomEdge = (edgeFlags & EDGE_BOTTOM) > 0;
            return (x >= this.x || (leftEdge && x <= this.x + this.width))
                    && (x < this.x + this.width || (rightEdge && x >= this.x))
                    && (y >= this.y || (topEdge && y <= this.y + this.height))
                    && (y < this.y + this.height || (bottomEdge && y >= this.y));
        }
    }

    @Override
    public Keyboard.Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y,
                                         XmlResourceParser parser) {

        // Every key read from XML is made an EdgeKey, so the loosened hit test applies across the
        // whole layout.
        Keyboard.Key key = new EdgeKey(res, parent, x, y, parser);

        // Code 10 is the newline character, which marks the enter key.
        if (key.codes[0] == 10) {
            enterKey = key;
        }

        return key;
    }
}
