package app.keyboard;

import android.app.Activity;

import app.text.PinCipher;

// Extension of KeyboardDialog dedicated to secure PIN/password input

/**
 * A specialized keyboard dialog for secure PIN/password input.
 * Extends the base KeyboardDialog with text transformation and masking.
 */
public class PasswordKeyboardDialog extends KeyboardDialog {
    /**
     * When null, getTransformedText() returns the raw text unchanged.
     */
    private PinCipher transformer;

    /**
     * Constructs a new PasswordKeyboardDialog with the specified parameters.
     *
     * @param activity The activity hosting the dialog
     * @param theme Selects the layout set: 0 for the "_01"/"_02" layouts, otherwise the default layouts
     * @param numberOnly Whether to show only numeric keys
     * @param length The maximum length of the input
     * @param listener Listener for keyboard events
     */
    public PasswordKeyboardDialog(Activity activity, int theme, boolean numberOnly, int length, KeyboardListener listener) {
        super(activity, theme, numberOnly, length, listener);
    }

    /**
     * Sets the transformer applied to the raw PIN/password by getTransformedText().
     * 
     * @param transformer The PinCipher to apply
     */
    public void setTransformer(PinCipher transformer) {
        this.transformer = transformer;
    }

    /**
     * Gets the actual text transformed using the configured PinCipher.
     * 
     * @return The transformed text if a transformer is set, otherwise the raw text
     */
    public String getTransformedText() {
        String raw = super.getText();
        // The only way to reach the unmasked input, since getText() never returns it.
        return (transformer != null) ? transformer.encrypt(raw) : raw;
    }

    /**
     * Overrides getText() to return a masked version of the text (e.g., for display purposes).
     * The masked text is the same length as the input but with asterisks (*) as placeholders.
     * 
     * @return A string of asterisks with the same length as the original input
     */
    @Override
    public String getText() {
        // Masks everything KeyboardDialog reports: listener callbacks, confirm and the delayed
        // field refresh all receive asterisks. Raw "1234" gives "****", and empty text gives an
        // empty string.
        String raw = super.getText();
        StringBuilder dots = new StringBuilder();
        while (dots.length() < raw.length()) {
            dots.append("*");
        }
        return dots.toString();
    }
}
