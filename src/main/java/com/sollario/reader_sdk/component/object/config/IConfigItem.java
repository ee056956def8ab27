/*
 * Describes an item with a map of states by ITEM_STATE and a current state chosen by
 * setCurrentState, plus a type string that the navigation bar uses to pick how to build it, a guid
 * and images to cache.
 */
package com.sollario.reader_sdk.component.object.config;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A config-driven toolbar or menu item with a state per ITEM_STATE.
 */
public interface IConfigItem {
    PSConfigItemState getState(PSConfigItemState.ITEM_STATE itemState);

    void setCurrentState(PSConfigItemState.ITEM_STATE itemState);

    PSConfigItemState.ITEM_STATE getCurrentState();

    void setStates(HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState> itemStates);

    HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState> getStates();

    PSConfigItemState getCurrentConfigItemState();

    void setDefaultState(PSConfigItemState state);

    ArrayList<String> getCachableImages();

    String getGuid();

    void setGuid(String guid);

    String getType();

    void setType(String type);
}
