package app.keyboard;

import android.content.Context;

/**
 * ResourceIds class provides utility methods to retrieve resource IDs at runtime by name.
 */
public class ResourceIds {
    /**
     * Gets the resource ID for a color with the given name.
     * @param context The context whose package is searched
     * @param name The name of the color resource
     * @return The resource ID for the color
     */
    public static int getColorId(Context context, String name) {
        // Lookup is by name at runtime, so a renamed or missing resource is not caught at build
        // time; getIdentifier then returns 0.
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /**
     * Gets the resource ID for a drawable with the given name.
     * @param context The context whose package is searched
     * @param name The name of the drawable resource
     * @return The resource ID for the drawable
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Gets the resource ID for an ID element with the given name.
     * @param context The context whose package is searched
     * @param name The name of the ID element
     * @return The resource ID for the ID element
     */
    public static int getIdId(Context context, String name) {
        // Every lookup here searches only the calling context's own package, never the framework's
        // android package.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Gets the resource ID for a layout with the given name.
     * @param context The context whose package is searched
     * @param name The name of the layout resource
     * @return The resource ID for the layout
     */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * Gets the resource ID for a style with the given name.
     * @param context The context whose package is searched
     * @param name The name of the style resource
     * @return The resource ID for the style
     */
    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
