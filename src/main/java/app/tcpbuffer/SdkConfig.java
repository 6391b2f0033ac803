package app.tcpbuffer;

/**
 * Application-level SDK configuration constants.
 */
public final class SdkConfig {

    /**
     * These primitive and String constants are inlined into the classes that read them, so
     * changing a value needs those classes recompiled.
     */
    public static final boolean ENABLED = true;

    public static final String SESSION_KEY = "com.v3.clsdk.session";

    /** Build mode. */
    public static final String MODE = "debug";

    /** SDK version name. */
    public static final String VERSION_NAME = "1.0";

    /** SDK build code. */
    public static final int VERSION_CODE = 1;

    public static final boolean FLAG_OFF = false;

    public static final boolean FLAG_ON = true;

    /**
     * Same value as FLAG_ON but a separate constant, so either can change alone.
     */
    public static final boolean FLAG_ON_EXTRA = true;

    /** Empty value. */
    public static final String EMPTY_VALUE = "";
}
