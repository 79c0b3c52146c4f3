package unnamed;

import android.media.VolumeShaper;

/**
 * The volume curve of a MusicPlayerManager track: a 10-second linear ramp from half of the target
 * volume up to it. Played forward it swells to the target, played in reverse it sinks back to
 * half, which is the breathing fade the fade thread flips every 10 seconds.
 */
public class VolumeShapers {
    public static final long DURATION_MS = 10 * 1000;

    public static VolumeShaper.Configuration buildConfiguration(float volume) {
        if (volume < 0) {
            volume = 0;
        } else if (volume > 1.0f) {
            volume = 1.0f;
        }
        return new VolumeShaper.Configuration.Builder()
                .setDuration(DURATION_MS)
                .setCurve(new float[]{0f, 1f}, new float[]{volume / 2, volume})
                .setInterpolatorType(VolumeShaper.Configuration.INTERPOLATOR_TYPE_LINEAR)
                .build();
    }
}
