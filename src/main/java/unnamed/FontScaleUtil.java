package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Gives a context whose font scale is fixed, so the system font size setting does not change the
 * app's layouts.
 */
public class FontScaleUtil {

    public static Context applyFontScale(Context context, float fontScale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (configuration.fontScale == fontScale) {
            return context;
        }
        configuration.fontScale = fontScale;
        return context.createConfigurationContext(configuration);
    }
}
