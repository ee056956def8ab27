/*
 * Describes a bar config: its position item lists, its settings, images to cache, and adding an
 * item to a given item list (optionally at an index) or removing one from it.
 */
package com.sollario.reader_sdk.component.object.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A config-driven navigation bar (header or footer).
 */
public interface IConfigNavigationBar {
    PSConfigNavigationBarItems getItems();

    void setItems(PSConfigNavigationBarItems items);

    PSConfigNavigationBarSettings getSettings();

    void setSettings(PSConfigNavigationBarSettings settings);

    ArrayList<String> getCachableImages();

    void addItem(List<IConfigItem> itemTypes, IConfigItem item);

    void addItem(List<IConfigItem> itemTypes, IConfigItem item, int index);

    void removeItem(List<IConfigItem> itemTypes, IConfigItem item);
}
