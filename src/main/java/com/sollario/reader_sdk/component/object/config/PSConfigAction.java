package com.sollario.reader_sdk.component.object.config;

import java.util.HashMap;

/**
 * An action as the config names it: its config name and arguments keyed by ActionParam name.
 */
public class PSConfigAction {
    /**
     * The navigation bar matches actions by the ActionName built from this name.
     */
    public String name;
    public HashMap<String, Object> args;
}
