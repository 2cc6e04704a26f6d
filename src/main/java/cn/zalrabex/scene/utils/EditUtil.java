package cn.zalrabex.scene.utils;

import android.widget.EditText;

public class EditUtil {

    /**
     * Puts the cursor after the last character.
     */
    public static void setCursor(EditText edit) {
        // For an empty field the length is 0, which is a valid cursor position.
        edit.setSelection(edit.getText().length());
    }
}
