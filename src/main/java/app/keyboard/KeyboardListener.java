package app.keyboard;

/**
 * Interface for handling keyboard events and callbacks.
 */
public interface KeyboardListener {
    /**
     * Called when the keyboard is dismissed.
     * @param text The current text when the keyboard is dismissed
     */
    void onDismiss(String text);
    
    /**
     * Called after a character key has been processed.
     * @param text The current text after the key was processed
     */
    void onInputChanged(String text);
    
    /**
     * Called when the keyboard is shown.
     * @param text The current text when the keyboard is shown
     */
    void onShow(String text);
    
    /**
     * Called when the input is cleared.
     * @param text The current text after clearing
     */
    void onClear(String text);
    
    /**
     * Called when a character key is pressed while the maximum input length is reached.
     * @param text The current text when the maximum length is reached
     */
    void onMaxLength(String text);
    
    /**
     * Called when the backspace key is pressed.
     * @param remainingText The text remaining after backspace
     */
    void onBackspace(String remainingText);
    
    /**
     * Called when the user confirms the input.
     * @param finalText The final text after confirmation
     */
    void onConfirm(String finalText);
}
