package app.keyboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility class for view-related operations.
 */
public class ViewUtils {
    /**
     * Recursively gets all child views from a view group.
     * 
     * @param rootView The root view to start from
     * @return A list of all child views (flattened hierarchy)
     */
    public static List<View> getAllChildren(View rootView) {
        // Depth-first, each parent before its children; the root itself is excluded, and a root
        // that is not a ViewGroup yields an empty list.
        List<View> result = new ArrayList<>();

        if (!(rootView instanceof ViewGroup))
            return result;

        ViewGroup container = (ViewGroup) rootView;

        for (int i = 0; i < container.getChildCount(); ++i) {
            View child = container.getChildAt(i);
            result.add(child);
            result.addAll(getAllChildren(child));
        }
        return result;
    }

    /**
     * Shuffles the text of the given buttons.
     * 
     * @param buttons The list of buttons to shuffle
     */
    public static void shuffleButtons(List<Button> buttons) {
        int size = buttons.size();
        List<CharSequence> texts = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            texts.add(buttons.get(i).getText());
        }

        // Only labels move; each button keeps its ID and listener, so a key types whatever label
        // it now shows. An empty list is left as is.
        Collections.shuffle(texts);

        for (int i = 0; i < size; i++) {
            buttons.get(i).setText(texts.get(i));
        }
    }
}
