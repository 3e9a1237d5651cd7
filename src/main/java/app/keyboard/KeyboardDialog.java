/*
 * Shows an on-screen keyboard in a bottom-anchored dialog, builds a string from key presses and
 * mirrors it into an attached EditText. The constructor resolves view IDs by name and inflates
 * either one numeric layout or alphabet, number and symbol layouts. It wires their buttons to
 * onClick, which dispatches on the view ID to layout switching, shift, space, backspace, confirm,
 * dismiss or a character append. Every change to the text goes through appendText, deleteLastChar
 * or clear, which update the stored text, rewrite the field from getText() and notify the
 * KeyboardListener. show() shuffles key labels and may lift the activity content so the anchored
 * field stays visible, and dismiss() moves it back by the same scrollOffset.
 */
package app.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Transparent on-screen keyboard dialog with support for numeric-only and full layouts,
 * optional letter/number shuffling and input length limiter.
 */
public class KeyboardDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener {

    /**
     * These IDs are looked up by resource name in initIds and matched against view.getId() in
     * onClick and setClickListeners; getIdentifier yields 0 for a name it cannot find.
     */
    private int dismissId;
    private int contentId;
    private int titleId;
    private int titleTextId;

    private int confirmId;
    private int backspaceId;
    /**
     * Drawable last applied to the confirm key by updateFunctionBackground, cached so repainting
     * happens only when the wanted drawable changes.
     */
    private int functionBackgroundId;
    private int spaceId;
    private int numberKeyId;
    private int alphabetKeyId;
    private int symbolKeyId;
    private int shiftId;
    /**
     * True while letter labels are upper case; toggleShift flips the labels and this flag
     * together.
     */
    private boolean shiftOn;

    /**
     * When true only numberLayout is inflated and alphabetLayout and symbolLayout stay null;
     * findViewsById, setLayoutHeights, switchLayout and show check this flag before touching them.
     */
    private boolean numberOnly;
    private ViewGroup alphabetLayout, numberLayout, symbolLayout;
    private EditText inputField;
    private Activity activity;
    /**
     * Raw entered text; the field and the listener only ever receive getText(), so a subclass
     * overriding getText changes what they see but not this value.
     */
    private String text;

    private boolean shuffleNumbers;
    private boolean shuffleAlphabet;
    private int maxLength;
    /**
     * Digit buttons in 0 to 9 order and letter buttons in the letters order; shuffling permutes
     * only their labels, so the lists keep their order.
     */
    private List<Button> numberButtons;
    private List<Button> letterButtons;
    private KeyboardListener listener;

    /**
     * Suffixes for the letter button resource names in keyboard-row order; each must match an id
     * named union_keyboard_btn_ plus the letter in the alphabet layout.
     */
    private String[] letters = new String[]{
            "q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
            "a", "s", "d", "f", "g", "h", "j", "k", "l",
            "z", "x", "c", "v", "b", "n", "m"};

    /**
     * The view passed to attachToInput; show() measures the space below it to decide how far to
     * lift the activity content.
     */
    private View anchorView;
    /**
     * Pixels the activity content is currently lifted; 0 means not lifted, and dismiss() adds it
     * back to the content top.
     */
    private int scrollOffset;

    /**
     * Delay before the field is rewritten from getText() after a key, also used as the executor's
     * idle keep-alive.
     */
    private int refreshDelayMs;
    /**
     * Holds at most one pending field refresh, because appendText clears the queue before
     * scheduling a new one.
     */
    private ScheduledThreadPoolExecutor executor;

    /**
     * Constructs a KeyboardDialog with the specified parameters.
     *
     * @param activity The activity hosting the dialog
     * @param theme Selects the layout set: 0 for the "_01"/"_02" layouts, otherwise the default layouts
     * @param numberOnly Whether to show only numeric keys
     * @param length The maximum length of the input
     * @param listener Listener for keyboard events
     */
    public KeyboardDialog(Activity activity, int theme, boolean numberOnly, int length, KeyboardListener listener) {
        // The dialog theme is resolved by name from the activity's package, like every resource
        // used by this class.
        super(activity, ResourceIds.getStyleId( activity, "union_keyboard_transparent_dialog" ));

        // Defaults: digit labels are shuffled on every show, letters are not, and the dialog
        // starts with empty text and shift off; numberOnly and maxLength are replaced by the
        // arguments below.
        shuffleNumbers = true;
        shuffleAlphabet = false;
        functionBackgroundId = 0;
        scrollOffset = 0;
        maxLength = 6;
        refreshDelayMs = 2000;

        shiftOn = false;
        this.numberOnly = true;
        numberButtons = new ArrayList<>();
        letterButtons = new ArrayList<>();
        text = "";

        executor = new ScheduledThreadPoolExecutor( 1 );
        // the thread ends once idle for refreshDelayMs, so a dialog no longer used leaves none behind
        executor.setKeepAliveTime( refreshDelayMs, TimeUnit.MILLISECONDS );
        executor.allowCoreThreadTimeOut( true );
        this.listener = listener;
        this.activity = activity;
        this.numberOnly = numberOnly;
        maxLength = length;

        // IDs must be resolved before binding, because setClickListeners compares each view's ID
        // with backspaceId and dismissId.
        initIds();

        // Theme 0 uses the "_01"/"_02" layouts and opens on the alphabet layout unless numberOnly;
        // any other value uses the default layouts and opens on the number layout in both modes.
        if (theme == 0)
            setupLayouts();
        else
            setupNumberMode();
    }

    /**
     * Changes the case of every letter label in place, so shuffled labels keep their positions;
     * when turning on, the key gets the selected background, and when turning off, the plain one.
     * Only an ImageButton shift key has its icon swapped.
     */
    private void toggleShift(View shiftButton) {
        if (shiftOn) {
            for (Button b : letterButtons) {
                b.setText( b.getText().toString().toLowerCase() );
            }
            if (shiftButton instanceof ImageButton) {
                ((ImageButton) shiftButton).setImageResource( ResourceIds.getDrawableId( activity, "union_keyboard_shift_btn_white_drawable" ) );
            }
            shiftButton.setBackgroundResource( ResourceIds.getDrawableId( activity, "union_keyboard_function_btn_drawable" ) );

            shiftOn = false;
        } else {
            for (Button b : letterButtons) {
                b.setText( b.getText().toString().toUpperCase() );
            }
            if (shiftButton instanceof ImageButton) {
                ((ImageButton) shiftButton).setImageResource( ResourceIds.getDrawableId( activity, "union_keyboard_shift_btn_dark_drawable" ) );
            }
            shiftButton.setBackgroundResource( ResourceIds.getDrawableId( activity, "union_keyboard_function_btn_selected_drawable" ) );

            shiftOn = true;
        }
    }

    /**
     * Builds a one-character string from a single code point and passes it to appendText, so it
     * counts toward maxLength like any other key.
     */
    private void inputSpace() {
        appendText( new String( new int[]{0x20}, 0, 1 ) );
    }

    private void showSymbolLayout() {
        setContentView( symbolLayout );
    }

    private void clearOnLongPress() {
        clear();
    }

    /**
     * Requires the title and content views to exist in the layout with LinearLayout parameters;
     * setting the params again is what applies the new height.
     */
    private void setRowHeights(ViewGroup layout, int titleHeight, int contentHeight) {
        View titleBar = layout.findViewById( titleId );
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        titleParams.height = titleHeight;
        titleBar.setLayoutParams( titleParams );

        View contentArea = layout.findViewById( contentId );
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentArea.getLayoutParams();
        contentParams.height = contentHeight;
        contentArea.setLayoutParams( contentParams );
    }


    /**
     * Highlights the confirm key while text is non-empty and returns it to the plain drawable when
     * empty. Example: typing the first digit switches to the highlight drawable, further digits
     * return early, and deleting the last digit switches back.
     */
    private void updateFunctionBackground() {
        int backgroundId;

        if (text.length() > 0) {
            if (functionBackgroundId != ResourceIds.getDrawableId( activity, "union_keyboard_function_btn_highlight_drawable" ))
                backgroundId = ResourceIds.getDrawableId( activity, "union_keyboard_function_btn_highlight_drawable" );
            else
                return;

        } else if (functionBackgroundId != ResourceIds.getDrawableId( activity, "union_keyboard_function_btn_drawable" ))
            backgroundId = ResourceIds.getDrawableId( activity, "union_keyboard_function_btn_drawable" );

        else
            return;

        functionBackgroundId = backgroundId;
        List<View> foundViews = findViewsById( confirmId );

        // The new background is applied to each layout's confirm key only when the first one found
        // is an ImageButton; otherwise the keys keep their own backgrounds.
        if (foundViews.size() > 0) {
            View v = foundViews.get( 0 );

            if (v instanceof ImageButton) {
                for (View curView : foundViews) {
                    curView.setBackgroundResource( functionBackgroundId );
                }
            }
        }
    }

    /**
     * Inflating without a parent drops the layout_ attributes on the layout's root view.
     */
    private ViewGroup inflateLayout(Activity context, String layoutName) {
        return (ViewGroup) getLayoutInflater().inflate(
                ResourceIds.getLayoutId( context, layoutName ), null );
    }

    /**
     * Collects the view with this ID from each inflated layout, skipping layouts where it is
     * absent. Example: the title text ID in full mode gives up to three views, one per layout,
     * while number-only mode searches numberLayout alone.
     */
    private List<View> findViewsById(int id) {
        List<View> foundViews = new ArrayList<>();

        if (numberOnly) {
            View defaultView = numberLayout.findViewById( id );

            if (defaultView == null)
                return foundViews;

            foundViews.add( defaultView );
        } else {
            View defaultView = numberLayout.findViewById( id );
            if (defaultView != null) foundViews.add( defaultView );

            defaultView = alphabetLayout.findViewById( id );
            if (defaultView != null) foundViews.add( defaultView );

            defaultView = symbolLayout.findViewById( id );
            if (defaultView == null)
                return foundViews;

            foundViews.add( defaultView );
        }
        return foundViews;
    }

    /**
     * Wires every button in the alphabet layout to this dialog, then gathers the 26 letter keys
     * for shift and shuffle.
     */
    private void bindLetterButtons() {
        setClickListeners( alphabetLayout );

        for (String key : letters) {
            String buttonId = "union_keyboard_btn_" + key;
            Button letterButton = (Button) alphabetLayout.findViewById(
                    ResourceIds.getIdId( activity, buttonId ) );
            letterButtons.add( letterButton );
        }
    }

    private void initIds() {
        titleTextId = ResourceIds.getIdId( activity, "union_keyboard_title_text" );
        dismissId = ResourceIds.getIdId( activity, "union_keyboard_title_text_dismiss" );
        spaceId = ResourceIds.getIdId( activity, "union_keyboard_btn_space" );
        alphabetKeyId = ResourceIds.getIdId( activity, "union_keyboard_btn_alphabet" );
        shiftId = ResourceIds.getIdId( activity, "union_keyboard_btn_shift" );
        numberKeyId = ResourceIds.getIdId( activity, "union_keyboard_btn_number" );
        symbolKeyId = ResourceIds.getIdId( activity, "union_keyboard_btn_symbol" );
        confirmId = ResourceIds.getIdId( activity, "union_keyboard_btn_confirm" );
        backspaceId = ResourceIds.getIdId( activity, "union_keyboard_btn_backspace" );

        // These two name the rows resized by setRowHeights rather than keys.
        titleId = ResourceIds.getIdId( activity, "union_keyboard_title" );
        contentId = ResourceIds.getIdId( activity, "union_keyboard_content" );
    }

    /**
     * Gathers the keys named union_keyboard_btn_0 through union_keyboard_btn_9 so show() can
     * shuffle their labels.
     */
    private void bindNumberButtons() {
        setClickListeners( numberLayout );

        for (int n = 0; n < 10; ++n) {
            String buttonId = "union_keyboard_btn_" + n;
            Button digitBtn = (Button) numberLayout.findViewById(
                    ResourceIds.getIdId( activity, buttonId ) );
            numberButtons.add( digitBtn );
        }
    }

    private void bindSymbolLayout() {
        setClickListeners( symbolLayout );
    }

    /**
     * Walks the whole view tree, so keys in nested rows are included. Buttons are tested first
     * because a Button is itself a TextView; among plain TextViews only the dismiss label becomes
     * clickable, and only backspace gets a long-press listener.
     */
    private void setClickListeners(ViewGroup container) {
        List<View> children = ViewUtils.getAllChildren( container );

        for (View view : children) {
            if (view instanceof Button || view instanceof ImageButton) {
                view.setOnClickListener( this );

                if (view.getId() == backspaceId)
                    view.setOnLongClickListener( this );

            } else if (view instanceof TextView && view.getId() == dismissId)
                view.setOnClickListener( this );

        }
    }

    private void setupNumberMode() {
        if (numberOnly) {
            numberLayout = inflateLayout( activity, "union_keyboard_number_layout" );
            bindNumberButtons();

            // With no alphabet layout in this mode, the alphabet key is blanked and detached from
            // onClick so it cannot call showAlphabetLayout.
            Button alphaBtn = (Button) numberLayout.findViewById( alphabetKeyId );
            alphaBtn.setText( "" );
            alphaBtn.setClickable( false );
            alphaBtn.setOnClickListener( null );

        } else {
            alphabetLayout = inflateLayout( activity, "union_keyboard_alphabet_layout" );
            numberLayout = inflateLayout( activity, "union_keyboard_number_layout" );
            symbolLayout = inflateLayout( activity, "union_keyboard_symbol_layout" );

            bindLetterButtons();
            bindNumberButtons();
            bindSymbolLayout();
        }
        setContentView( numberLayout );
    }

    private void setupLayouts() {
        ViewGroup defaultLayout;

        if (numberOnly) {
            numberLayout = inflateLayout( activity, "union_keyboard_number_layout_02" );
            defaultLayout = numberLayout;

            bindNumberButtons();

        } else {
            // The alphabet layout is the first one shown in full mode.
            defaultLayout = alphabetLayout = inflateLayout( activity, "union_keyboard_alphabet_layout_01" );
            numberLayout = inflateLayout( activity, "union_keyboard_number_layout_01" );
            symbolLayout = inflateLayout( activity, "union_keyboard_symbol_layout_01" );

            bindLetterButtons();
            bindNumberButtons();
            bindSymbolLayout();
        }
        setContentView( defaultLayout );
    }

    private void showAlphabetLayout() {
        setContentView( alphabetLayout );
    }

    private void backspace() {
        deleteLastChar();
    }

    /**
     * The key's current label is appended, so after shift or shuffle the visible character is the
     * one entered.
     */
    private void inputFromButton(View button) {
        appendText( ((Button) button).getText().toString() );
    }

    private void confirm() {
        if (listener != null)
            listener.onConfirm( getText() );

        dismiss();
    }

    private void cancelInput() {
        dismiss();
    }

    private void showNumberLayout() {
        setContentView( numberLayout );
    }

    /**
     * Sets the heights of the title and content area for all keyboard layouts.
     *
     * @param titleHeight The height for the title area
     * @param contentHeight The height for the content area
     */
    public void setLayoutHeights(int titleHeight, int contentHeight) {
        // In full mode the number and alphabet layouts are set inside the branch and symbolLayout
        // is left for the final call; in number-only mode the final call sets numberLayout alone.
        ViewGroup targetLayout = numberLayout;

        if (!numberOnly) {
            setRowHeights( numberLayout, titleHeight, contentHeight );
            setRowHeights( alphabetLayout, titleHeight, contentHeight );
            targetLayout = symbolLayout;
        }
        setRowHeights( targetLayout, titleHeight, contentHeight );
    }

    /**
     * Switches to the specified keyboard layout.
     *
     * @param layoutName The name of the layout to switch to ('alphabetLayout', 'symbolLayout', or 'numberLayout')
     */
    public void switchLayout(String layoutName) {
        // Has no effect in number-only mode or for a name that matches none of the three, compared
        // without regard to case.
        if (!numberOnly) {
            ViewGroup layout = null;

            if ("alphabetLayout".equalsIgnoreCase( layoutName ))
                layout = alphabetLayout;

            else if ("symbolLayout".equalsIgnoreCase( layoutName ))
                layout = symbolLayout;

            else if ("numberLayout".equalsIgnoreCase( layoutName ))
                layout = numberLayout;

            else
                return;

            setContentView( layout );
        }
    }

    /**
     * Sets whether the alphabet keys should be shuffled when shown.
     *
     * @param shuffle true to shuffle alphabet keys, false otherwise
     */
    public void setShuffleAlphabet(boolean shuffle) {
        this.shuffleAlphabet = shuffle;
    }

    /**
     * Sets whether the number keys should be shuffled when shown.
     *
     * @param shuffle true to shuffle number keys, false otherwise
     */
    public void setShuffleNumbers(boolean shuffle) {
        this.shuffleNumbers = shuffle;
    }

    /**
     * Sets the title text of the keyboard.
     *
     * @param title The title to display
     */
    public void setTitle(String title) {
        // Sets the title on every inflated layout that has a title text view, so switching layouts
        // keeps the same title.
        for (View titleText : findViewsById( titleTextId ))
            ((TextView) titleText).setText( title );
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Moves the activity content back down by the amount show() lifted it, then resets the
        // offset so the next show() measures again. Example: an offset of 340 returns a top of
        // -280 to 60.
        if (scrollOffset != 0)
            activity.getWindow()
                    .findViewById( android.R.id.content )
                    .setTop( activity.getWindow().findViewById( android.R.id.content ).getTop() + scrollOffset );

        scrollOffset = 0;

        // Also runs after confirm(), so a confirmed entry sends onConfirm and then onDismiss.
        if (listener != null)
            listener.onDismiss( getText() );

    }

    /**
     * Removes one char from the end and puts the cursor at the end of the field; onBackspace is
     * sent even when the text was already empty.
     */
    public void deleteLastChar() {
        if (text.length() > 0) {
            text = text.substring( 0, text.length() - 1 );

            if (inputField != null) {
                inputField.setText( getText() );
                inputField.setSelection( getText().length() );
            }
        }

        if (listener != null)
            listener.onBackspace( getText() );

    }

    /**
     * Attaches this keyboard dialog to an input field.
     *
     * @param view The view to attach to (should be an EditText)
     * @return true if the attachment was successful
     */
    public boolean attachToInput(View view) {
        // Returns false only when the reflective call fails; a view that is not an EditText is
        // still kept as the anchor and true is returned.
        anchorView = view;

        if (view instanceof EditText) {
            inputField = (EditText) view;
            inputField.setText( "" );

            // On API 10 and below the field gets no input type, so the system keyboard does not
            // open; later versions hide the soft input for the window and turn off show-on-focus
            // reflectively.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                inputField.setInputType( InputType.TYPE_NULL );

            } else {
                activity.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

                try {
                    Method method = EditText.class.getMethod( "setShowSoftInputOnFocus", boolean.class );
                    method.setAccessible( true );
                    method.invoke( inputField, false );

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            // Gaining focus opens this dialog and losing it closes it; the click listener below
            // reopens it when the field is tapped while already focused, because then no focus
            // change occurs.
            inputField.setOnFocusChangeListener( new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View anchor, boolean focused) {
                    if (focused)
                        show();

                    else
                        dismiss();

                }
            } );

            inputField.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show();
                }
            } );

        }
        return true;
    }

    public void clear() {
        text = "";

        if (inputField != null)
            inputField.setText( getText() );

        if (listener != null)
            listener.onClear( getText() );

    }

    public String getText() {
        return text;
    }

    @Override
    public void onClick(View view) {
        // Any view that matches no function key is treated as a character key. The confirm key's
        // background is refreshed after every key so it follows the new text length.
        int id = view.getId();

        if (id == dismissId)
            cancelInput();

        else if (id == spaceId)
            inputSpace();

        else if (id == alphabetKeyId)
            showAlphabetLayout();

        else if (id == shiftId)
            toggleShift( view );

        else if (id == numberKeyId)
            showNumberLayout();

        else if (id == symbolKeyId)
            showSymbolLayout();

        else if (id == confirmId)
            confirm();

        else if (id == backspaceId)
            backspace();

        else
            inputFromButton( view );

        updateFunctionBackground();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // NOT_TOUCH_MODAL lets touches outside the dialog reach the activity behind it, while
        // WATCH_OUTSIDE_TOUCH still reports them to this window.
        Window dialogWindow = getWindow();
        dialogWindow.setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL );
        dialogWindow.setFlags( WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH );
        setCancelable( true );
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The window is made full width and content height, pinned to the bottom edge with no
        // decor padding.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.getDecorView().setPadding( 0, 0, 0, 0 );
        dialogWindow.setGravity( Gravity.BOTTOM );
        dialogWindow.setAttributes( layoutParams );
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
        int screenHeight = displayMetrics.heightPixels;
        // The title row gets 1/16 of the screen height and the keys 5/16, using integer division;
        // a 1920-pixel screen gives 120 and 600 pixels.
        setLayoutHeights( screenHeight / 16, screenHeight * 5 / 16 );
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == backspaceId)
            clearOnLongPress();

        updateFunctionBackground();
        return false;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // A touch with a negative y lies above the dialog window, so tapping the activity above
        // the keyboard closes it.
        if (event.getY() < 0)
            dismiss();

        return super.onTouchEvent( event );
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding( 0, 0, 0, 0 );
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes( params );

        // Runs only with an anchor and while the content is not already lifted, so repeated show()
        // calls do not lift it twice.
        if (anchorView != null && scrollOffset == 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            View rootContent = activity.getWindow().findViewById( android.R.id.content );
            View dialogContent = findViewById( android.R.id.content );
            // Space below the anchor: screen height minus the anchor's bottom and the content's
            // top offset.
            int availableSpace = display.getHeight() - anchorView.getBottom() - rootContent.getTop();

            // The dialog's height is known only after layout, so the offset is computed in a
            // layout listener that removes itself after its first run.
            dialogContent.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // When the keyboard is taller than that space, the content is lifted by the
                    // overflow plus the anchor's height. Example: space 1920-1500-60=360, keyboard
                    // 600 and anchor 100 give 600+100-360=340.
                    scrollOffset = dialogContent.getHeight() > availableSpace ? dialogContent.getHeight() + anchorView.getHeight() - availableSpace : 0;

                    rootContent.setTop( rootContent.getTop() - scrollOffset );
                    dialogContent.getViewTreeObserver().removeOnGlobalLayoutListener( this );
                }
            } );
        }

        // Labels are reshuffled on each show, so key positions change every time the keyboard
        // opens; letters are shuffled only when a letter layout exists.
        if (shuffleNumbers)
            ViewUtils.shuffleButtons( numberButtons );

        if (!numberOnly && shuffleAlphabet)
            ViewUtils.shuffleButtons( letterButtons );

        if (listener != null)
            listener.onShow( getText() );
    }

    /**
     * The limit is checked against the current length before appending, and onInputChanged fires
     * whether or not the key was accepted.
     */
    protected void appendText(String input) {
        // belowMaxLength is true while text is still shorter than maxLength; with maxLength 6 the
        // seventh key is refused and onMaxLength fires.
        boolean belowMaxLength = text.length() < maxLength;

        if (belowMaxLength) {
            if (inputField != null) {
                // The field is written before text changes, so it shows getText() plus the new
                // key unmasked; with a masked getText() typing 1 then 2 shows "*2". The cursor
                // goes one past the old length, after a single-character key.
                inputField.setText( getText() + input );
                inputField.setSelection( getText().length() + 1 );
            }
            text += input;

            // replace any pending refresh and refresh the field again after the delay
            executor.getQueue().clear();
            // refreshRunnable later rewrites the field from getText(), so "*2" becomes "**" after
            // refreshDelayMs, 2000 ms by default.
            executor.schedule( refreshRunnable, refreshDelayMs, TimeUnit.MILLISECONDS );

        } else if (listener != null)
            listener.onMaxLength( getText() );

        if (listener != null)
            listener.onInputChanged( getText() );
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the dialog, so a
     * refresh posted by the executor rewrites the field on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (inputField != null) {
                inputField.setText( getText() );
                inputField.setSelection( getText().length() );
            }
        }
    };


    /**
     * Runs on the executor thread and touches no views itself; it only posts an empty message to
     * the handler.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (inputField != null)
                handler.sendMessage( new Message() );

        }
    };

}
