package com.sollario.utilities;

/**
 * A constant, so other classes that read it need rebuilding after a change.
 */
public class Consts {

    // Turns on the libraries' diagnostic logging.
    public static final boolean isDebug = false;
}
