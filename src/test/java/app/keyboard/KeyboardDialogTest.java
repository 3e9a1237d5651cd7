/*
 * Drives the two PIN keyboard dialogs under Robolectric by clicking their buttons by id, then
 * checks the text and the listener calls that result. A shared listener records some callbacks in
 * order as "kind:text" strings, so each test compares the whole sequence at once.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.belvalin.android.healthcity_wonders.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardDialogTest {

    private final List<String> events = new ArrayList<>();

    /**
     * Only dismiss, max-length, backspace and confirm are recorded. Show, clear and change calls
     * are ignored, so the expected lists hold just those four kinds.
     */
    private final KeyboardListener recorder = new KeyboardListener() {
        public void onDismiss(String text) { events.add("dismiss:" + text); }
        public void onInputChanged(String text) { }
        public void onShow(String text) { }
        public void onClear(String text) { }
        public void onMaxLength(String text) { events.add("max:" + text); }
        public void onBackspace(String text) { events.add("back:" + text); }
        public void onConfirm(String text) { events.add("confirm:" + text); }
    };

    private static void tap(KeyboardDialog dialog, int id) {
        View key = dialog.findViewById(id);
        // A wrong id makes findViewById return null, and the test then fails here with a
        // NullPointerException.
        key.performClick();
    }

    @Test
    public void numberKeyboardTypesRefusesPastMaxLengthDeletesAndConfirms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyboardDialog dialog = new KeyboardDialog(activity, 0, true, 3, recorder);
        // The fixed order keeps each digit id typing the digit the assertions expect.
        dialog.setShuffleNumbers(false);
        dialog.show();

        tap(dialog, R.id.union_keyboard_btn_1);
        tap(dialog, R.id.union_keyboard_btn_2);
        tap(dialog, R.id.union_keyboard_btn_3);
        // With a limit of 3 and "123" typed, the fourth digit is refused and reported as max:123.
        // Backspace then leaves 12, which confirm and the closing dismiss both report.
        tap(dialog, R.id.union_keyboard_btn_4);
        tap(dialog, R.id.union_keyboard_btn_backspace);
        tap(dialog, R.id.union_keyboard_btn_confirm);

        assertEquals("[max:123, back:12, confirm:12, dismiss:12]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void passwordKeyboardMasksAndTransformsWhatWasTyped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PasswordKeyboardDialog dialog = new PasswordKeyboardDialog(activity, 1, false, 6, recorder);
        dialog.setShuffleNumbers(false);
        dialog.setTransformer(p -> "<" + p + ">");
        dialog.show();

        tap(dialog, R.id.union_keyboard_btn_7);
        // After switching to letters, shift makes the next letter upper case, so the input becomes
        // 7, a, B and a space: four characters.
        tap(dialog, R.id.union_keyboard_btn_alphabet);
        tap(dialog, R.id.union_keyboard_btn_a);
        tap(dialog, R.id.union_keyboard_btn_shift);
        tap(dialog, R.id.union_keyboard_btn_b);
        tap(dialog, R.id.union_keyboard_btn_space);

        // getText shows one mask character per typed character, while getTransformedText runs the
        // real input through the transformer set above. The listener also sees only the masked
        // form.
        assertEquals("****", dialog.getText());
        assertEquals("<7aB >", dialog.getTransformedText());
        tap(dialog, R.id.union_keyboard_btn_confirm);
        assertEquals("[confirm:****, dismiss:****]", events.toString());
    }
}
