package com.galrifen.tw.sm;

/**
 * Holds the name of the custom permission string used for receiving JPush messages.
 */
public final class Manifest {

    public static final class permission {
        // permission to receive the message
        public static final String JPUSH_MESSAGE =
                "com.galrifen.tw.sm.permission.JPUSH_MESSAGE";
    }
}
