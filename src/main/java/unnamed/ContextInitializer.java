/*
 * Initialization hook receiving a non-null Android Context and AppInfo.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ContextInitializer {

    void initialize(@NonNull Context context, @NonNull AppInfo hiAppInfo);
}
