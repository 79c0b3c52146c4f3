/*
 * Ready-made easing curves as shared, stateless TimeInterpolator constants, each mapping an
 * animation fraction, normally 0 to 1, to eased progress. IN variants start slowly and OUT
 * variants end slowly. IN_OUT variants double the input, run an IN curve on the first half and an
 * OUT curve on the second, then halve and offset the result. BACK and ELASTIC curves leave the 0
 * to 1 range mid-animation, and BOUNCE_IN and BOUNCE_IN_OUT are built from BOUNCE_OUT.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Class containing some implementation of {@link android.animation.TimeInterpolator}.
 */
@RequiresApi(Build.VERSION_CODES.HONEYCOMB)
public class Interpolators {

    /**
     * Subtype that lets every constant share one named type; it adds nothing to TimeInterpolator.
     */
    public interface EaseInterpolator extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    public static final EaseInterpolator LINEAR = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    };

    public static final EaseInterpolator QUAD_IN = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            return input * input;
        }
    };

    public static final EaseInterpolator QUAD_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Expands to 2t - t^2, e.g. 0.5 gives 0.75.
            return -1 * input * (input - 2);
        }
    };

    public static final EaseInterpolator QUAD_IN_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            input = input * 2;
            if (input < 1) {
                return 1 / 2f * input * input;
            }
            // The pre-decrement runs before (input - 2) is read, because Java evaluates left to
            // right, so both factors see input - 1; e.g. 0.75 becomes 1.5, then 0.5, giving -0.5 *
            // (0.5 * -1.5 - 1) = 0.875.
            return -1f / 2 * ((--input) * (input - 2) - 1);
        }
    };

    public static final EaseInterpolator CUBIC_IN = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            return (float) Math.pow(input, 3);
        }
    };

    public static final EaseInterpolator CUBIC_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Shifted cube: 0.5 gives -0.125 + 1 = 0.875.
            return (float) Math.pow(input - 1, 3) + 1;
        }
    };

    public static final EaseInterpolator CUBIC_IN_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            input = input * 2;
            if (input < 1) {
                return 1 / 2f * (float) Math.pow(input, 3);
            }
            // The second half shifts by 2, e.g. 0.75 becomes 1.5, (-0.5)^3 + 2 = 1.875, halved to
            // 0.9375.
            return 1 / 2f * ((float) Math.pow(input - 2, 3) + 2);
        }
    };

    public static final EaseInterpolator QUART_IN = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            return (float) Math.pow(input, 4);
        }
    };

    public static final EaseInterpolator QUART_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Equals 1 - (t - 1)^4; 0.5 gives 0.9375.
            return -((float) Math.pow(input - 1, 4) - 1) ;
        }
    };

    public static final EaseInterpolator QUART_IN_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            input = input * 2;
            if (input < 1) {
                return 1 / 2f * (float) Math.pow(input, 4);
            }
            // For 0.75: 1.5, (-0.5)^4 = 0.0625, minus 2 = -1.9375, times -0.5 = 0.96875.
            return -1 / 2f * ((float) Math.pow(input - 2, 4) - 2);
        }
    };

    public static final EaseInterpolator SINE_IN = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Quarter cosine wave: 0.5 gives 1 - 0.7071 = 0.2929.
            return -1 * (float) Math.cos(input * (Math.PI / 2)) + 1;
        }
    };

    public static final EaseInterpolator SINE_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            return (float) Math.sin(input * (Math.PI / 2));
        }
    };

    public static final EaseInterpolator SINE_IN_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Half cosine wave, symmetric around 0.5, which maps to exactly 0.5.
            return -1 / 2f * ((float) Math.cos(Math.PI * input) - 1) ;
        }
    };

    public static final EaseInterpolator EXPO_IN = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // The formula gives 2^-10, about 0.000977, at 0, so 0 is returned explicitly.
            return (input != 0) ? (float) Math.pow(2, 10 * (input - 1)) : 0;
        }
    };

    public static final EaseInterpolator EXPO_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Likewise 1 - 2^-10 at 1 is replaced by an exact 1.
            return (input != 1) ? ((float) -Math.pow(2, -10 * input) + 1) : 1f;
        }
    };

    public static final EaseInterpolator EXPO_IN_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Both ends are pinned for the same reason as in EXPO_IN and EXPO_OUT.
            if (input == 0) {
                return 0;
            } else if (input == 1) {
                return 1;
            }
            input = input * 2;
            if (input < 1) {
                return 1 / 2f * (float) Math.pow(2, 10 * (input - 1));
            }
            return 1 / 2f * ((float) -Math.pow(2, -10 * (input - 1)) + 2) ;
        }
    };

    public static final EaseInterpolator CIRC_IN = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // 1 - sqrt(1 - t^2): 0.5 gives about 0.134.
            return -((float) Math.sqrt(1 - input * input) - 1);
        }
    };

    public static final EaseInterpolator CIRC_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            input = input - 1;
            // Quarter circle centred at (1, 0): 0.5 gives about 0.866.
            return (float) Math.sqrt(1 - input * input);
        }
    };

    public static final EaseInterpolator CIRC_IN_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            input = 2 * input;
            if (input < 1) {
                return -1 / 2f * ((float) Math.sqrt(1 - input * input) - 1);
            }
            input = input - 2;
            return 1 / 2f * ((float) Math.sqrt(1 - input * input) + 1) ;
        }
    };

    public static final EaseInterpolator ELASTIC_IN = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Ends are pinned because the decaying sine does not land exactly on 0 and 1.
            if (input == 0) {
                return 0;
            } else if (input == 1) {
                return 1;
            }
            float p = .3f;
            // asin(1) is pi/2, so s is p / 4 = 0.075, the phase shift that aligns the sine with
            // the period p of 0.3.
            float s = p / (2 * (float) Math.PI) * (float) Math.asin(1);
            input = input - 1;
            return -((float)Math.pow(2, 10 * input) * (float)Math.sin((input - s) * (2 * (float)Math.PI) / p));
        }
    };

    public static final EaseInterpolator ELASTIC_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            if (input == 0) {
                return 0;
            } else if (input == 1) {
                return 1;
            }
            float p = .3f;
            float s = p / (2 * (float) Math.PI) * (float) Math.asin(1);
            return (float)Math.pow(2, -10 * input) * (float)Math.sin((input - s) * (2 * (float)Math.PI) / p) + 1;
        }
    };

    public static final EaseInterpolator ELASTIC_IN_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            if (input == 0) {
                return 0;
            }
            input = input * 2;
            if (input == 2) {
                return 1;
            }
            // A wider period of 0.45 gives s = 0.1125; input was doubled, so 2 stands for the end
            // of the animation.
            float p = .45f;
            float s = p / (2 * (float) Math.PI) * (float) Math.asin(1);
            if (input < 1) {
                input = input - 1;
                return -.5f * ((float)Math.pow(2, 10 * input) * (float)Math.sin((input * 1 - s) * (2 * (float)Math.PI) * (1 / p)));
            }
            input = input - 1;
            return (float)Math.pow(2, -10 * input) * .5f * (float)Math.sin((input * 1 - s) * (2 * (float)Math.PI) * (1 / p)) + 1;
        }
    };

    public static final EaseInterpolator BACK_IN = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            float s = 1.70158f;
            // s = 1.70158 sets the overshoot: 0.5 gives 0.25 * (1.35079 - 1.70158), about -0.088,
            // a dip below 0 before rising to 1.
            return input * input * ((s + 1) * input - s);
        }
    };

    public static final EaseInterpolator BACK_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            float s = 1.70158f;
            input = input - 1;
            // Mirror of BACK_IN, overshooting above 1 before settling at 1.
            return  input * input * ((s + 1) * input + s) + 1;
        }
    };

    public static final EaseInterpolator BACK_IN_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            float s = 1.70158f;
            // Scaled overshoot of about 2.595, because each half covers only half the time.
            float s2 = s * (1.525f);

            input = input * 2;
            if (input < 1) {
                return 1 / 2f * (input * input * ((s2 + 1) * input - s2));
            }
            input = input - 2;
            return 1 / 2f * (input * input * ((s2 + 1) * input + s2) + 2) ;
        }
    };

    public static final EaseInterpolator BOUNCE_IN = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Mirrors BOUNCE_OUT in time and value; the forward reference to BOUNCE_OUT is read at
            // call time, after all constants are initialized.
            return 1 - BOUNCE_OUT.getInterpolation(1 - input);
        }
    };

    public static final EaseInterpolator BOUNCE_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // 7.5625 is 2.75 squared, so the first parabola reaches exactly 1 at t = 1/2.75.
            float p = 7.5625f;
            if (input < 1 / 2.75f) {
                return p * input * input;
            } else if (input < 2 / 2.75f) {
                input = input - (1.5f / 2.75f);
                return p * input * input + .75f;
            } else if (input < 2.5 / 2.75) {
                input = input - (2.25f / 2.75f);
                return p * input * input + .9375f;
            } else {
                // At t = 1 the offset is 0.125/2.75, whose scaled square is 0.015625, so the
                // result is exactly 1.
                input = input - (2.625f / 2.75f);
                return p * input * input + .984375f;
            }
        }
    };

    public static final EaseInterpolator BOUNCE_IN_OUT = new EaseInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Each half runs a full bounce at double speed, scaled into 0 to 0.5 or 0.5 to 1.
            if (input < .5f) {
                return BOUNCE_IN.getInterpolation(input * 2) * .5f;
            }
            return BOUNCE_OUT.getInterpolation(input * 2 - 1) * .5f + .5f;
        }
    };
}
