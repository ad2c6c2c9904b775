/*
 * A dialog preference that edits one string in an EditText with a hint. The constructors read
 * android:defaultValue and the aui_hint styleable into fields. Each time the dialog opens,
 * onCreateDialogView loads the persisted value into the field, and a positive close saves the
 * field's text.
 */
package com.norlano.ui.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlano.ui.R;

public class DialogEditText extends DialogPreference {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String ATTR_DEFAULT_VALUE = "defaultValue";
    private static final String ATTR_HINT = "aui_hint";
    private static final String DEFAULT_HINT_VALUE = "aui_hint property not init";
    private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/com.norlano.ui.preferences.DialogEditText";
    private String mCurrentValue;
    private String mDefaultValue;
    private EditText mEditText;
    private String mHintValue;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DialogEditText(Context context) {
        super(context);
        getAttributes(null);
    }

    public DialogEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttributes(attrs);
    }

    public DialogEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DialogEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        getAttributes(attrs);
    }

    public void getAttributes(AttributeSet attrs) {
        if (attrs == null) {
            // Without attributes the default is empty, as when the attribute is missing.
            this.mDefaultValue = "";
            this.mHintValue = DEFAULT_HINT_VALUE;
            return;
        }
        // Read as the raw attribute string; a missing attribute gives null, which becomes an empty
        // default.
        this.mDefaultValue = attrs.getAttributeValue(ANDROID_NS, ATTR_DEFAULT_VALUE);
        if (this.mDefaultValue == null) {
            this.mDefaultValue = "";
        }
        try {
            // If the styleable lookup throws, the hint stays null.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_norlano_ui_preferences_DialogEditText);
            this.mHintValue = a.getString(R.styleable.com_norlano_ui_preferences_DialogEditText_aui_hint);
            a.recycle();
            // A styleable that is present but has no aui_hint gets the fallback hint text.
            if (this.mHintValue == null) {
                this.mHintValue = DEFAULT_HINT_VALUE;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected View onCreateDialogView() {
        // Reloading from storage on every open discards text typed into a dialog that was
        // cancelled.
        this.mCurrentValue = getPersistedString(this.mDefaultValue);
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.aui_pref_dialog_text, null);
        TextView messageText = (TextView) view.findViewById(R.id.dialogMessage);
        // The preference's dialog message is shown in the layout's dialogMessage view.
        CharSequence dialogMessage = super.getDialogMessage();
        messageText.setText(dialogMessage);
        this.mEditText = (EditText) view.findViewById(R.id.editText);
        this.mEditText.setText(this.mCurrentValue);
        this.mEditText.setHint(this.mHintValue);
        // Puts the cursor in the field when the dialog opens.
        this.mEditText.requestFocus();
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // On cancel the typed text is discarded and the stored value is kept.
        if (positiveResult) {
            this.mCurrentValue = this.mEditText.getText().toString();
            // With persistence off, the text is still held in mCurrentValue until the next open,
            // and the change is still reported.
            if (shouldPersist()) {
                persistString(this.mCurrentValue);
            }
            // notifyChanged tells the hierarchy this preference changed so its row can refresh.
            notifyChanged();
        }
    }
}
