package app.drm;

/**
 * Loads three strings through Settings.getString when the class initializes, and maps an int code
 * to one of them. Code 1 and code 2 each select their own string, and any other code, including 0
 * or a negative one, returns the default string.
 */
public abstract class ResponseStrings {
    static String valueDefault;
    static String valueTwo;
    static String valueOne;

    static {
        initValues(false);
    }

    /**
     * Passing true runs the whole load once with false and then runs the three assignments again,
     * so the fields end up holding the second read.
     */
    public static void initValues(boolean b) {
        if (b) {
            initValues(false);
        }
        ResponseStrings.valueTwo = Settings.getString("");
        ResponseStrings.valueOne = Settings.getString("");
        ResponseStrings.valueDefault = Settings.getString("");
    }

    public static String getValue(final int n) {
        switch (n) {
            default: {
                return ResponseStrings.valueDefault;
            }
            case 2: {
                return ResponseStrings.valueTwo;
            }
            case 1: {
                return ResponseStrings.valueOne;
            }
        }
    }
}
