package com.sollario.reader_sdk.component.action;

import com.sollario.reader_sdk.component.object.config.PSConfigAction;

import java.util.HashMap;
import java.util.Map;

/**
 * A message passed through the action manager to its observers: what happened (name), who sent
 * it (origin) and its details (params). A forceNotify action reaches every enabled observer even
 * after one has claimed it.
 */
public class Action {
    public enum ActionName {
        RELOAD, UPDATE_SETTING, EDITION_LOADED, DOWNLOAD_EDITION_FINISHED, DOWNLOAD_PAGE, PAGE_CHANGED,
        PAGE_VIEWED, OPEN_NEXT_PAGE, SECTION_SELECTED, ARTICLE_SELECTED, OPEN_URI, OPEN_CUSTOM_VIEW,
        OPEN_CUSTOM_MENU, SHOWN_VIEW, CLOSE_VIEW, CUSTOM_ACTION, TOOLBAR_CHANGED, BLOCK_READER_TOUCH,
        PAGEBROWSER_VISBILITY_CHANGED, SHARE_PAGE, ADD_BOOKMARK, REMOVE_BOOKMARK, BOOKMARK_REMOVED,
        OPEN_BOOKMARK, LOGIN_SUCCESS, LOGIN_FAILED, LOGIN_LOGOUT, ACCESS_CHECK_USER, ACCESS_CHECK_USER_FAILED,
        ACCESS_CHECK_CONTENT_FAILED, DELETE_ACCOUNT;

        /** The name the config gives the action: the constant in camel case, e.g. "UpdateSetting". */
        public String getConfigName() {
            StringBuilder sb = new StringBuilder();
            // Each word keeps its first letter and lowercases the rest. For example,
            // DOWNLOAD_EDITION_FINISHED gives "DownloadEditionFinished" and
            // PAGEBROWSER_VISBILITY_CHANGED gives "PagebrowserVisbilityChanged".
            for (String word : name().split("_")) {
                sb.append(word.charAt(0)).append(word.substring(1).toLowerCase());
            }
            return sb.toString();
        }

        /** The event key tracking uses when nothing more specific applies: the config name. */
        public String getTrackingKey() {
            return getConfigName();
        }
    }

    public enum ActionParam {
        EDITION_GUID(true), PUBLICATION_GUID(true), PAGE_GUID(true), PAGE_INDEX(true), CUSTOM_VIEW(true),
        CUSTOM_ACTION_NAME(true), VALUE(true), FLAG(true), FONT_SIZE(true), VISIBILITY(true), DURATION(true),
        MEDIA_PROGRESS(true), TITLE(true), URI(true), EDITION(false), PAGE(false), PULLOUT(false),
        POPUPS(false), CONTENT(false), MEDIA_OBJECT(false), EXCEPTION(false), FAILED_ACCESS_REASON(false),
        RETURN_LISTENER(false);

        /**
         * Tracked params are values tracking can put into text; untracked ones carry objects such
         * as editions, pages or listeners.
         */
        private final boolean tracked;

        ActionParam(boolean tracked) {
            this.tracked = tracked;
        }

        /** The placeholder tracking fills with this value ("%NAME%"), or null for object values. */
        public String getTrackingKey() {
            // For example, PAGE_INDEX gives "%PAGE_INDEX%".
            return tracked ? "%" + name() + "%" : null;
        }
    }

    public enum ActionTarget {READER_ACTIVITY_DRAWER, PAGE_BROWSER, MEDIA_VIEW}

    private ActionName name;
    private String origin;
    private HashMap<ActionParam, Object> params;
    private boolean forceNotify;

    public Action() {
        this(null, null, new HashMap<>());
    }

    public Action(ActionName name, String origin) {
        this(name, origin, new HashMap<>());
    }

    public Action(ActionName name, String origin, ActionParam param, Object value) {
        this(name, origin, new HashMap<>());
        params.put(param, value);
    }

    /** Keeps the given map as its params, so later changes to either are shared. */
    public Action(ActionName name, String origin, HashMap<ActionParam, Object> params) {
        this.name = name;
        this.origin = origin;
        // A null map is replaced by a new one, so params is never null and getParam and addParam
        // need no check.
        this.params = params != null ? params : new HashMap<>();
    }

    /**
     * The action a config item names: the ActionName whose config name matches (in any case), with
     * the args whose keys are ActionParam names. Unknown names and keys are left out.
     */
    public Action(PSConfigAction configAction) {
        this(null, null, new HashMap<>());
        if (configAction == null) {
            return;
        }
        // A name matching no constant leaves the action's name null.
        for (ActionName actionName : ActionName.values()) {
            if (actionName.getConfigName().equalsIgnoreCase(configAction.name)) {
                name = actionName;
            }
        }
        if (configAction.args != null) {
            for (Map.Entry<String, Object> arg : configAction.args.entrySet()) {
                for (ActionParam param : ActionParam.values()) {
                    // Keys must equal a constant's name exactly, case included; "PAGE_GUID" is
                    // taken but "pageGuid" is dropped. Action names, by contrast, match in any
                    // case.
                    if (param.name().equals(arg.getKey())) {
                        params.put(param, arg.getValue());
                    }
                }
            }
        }
    }

    public ActionName getName() { return name; }
    public void setName(ActionName name) { this.name = name; }
    public String getOrigin() { return origin; }
    public void setOrigin(String origin) { this.origin = origin; }
    /**
     * Returns the live map; changes to it change the action.
     */
    public HashMap<ActionParam, Object> getParams() { return params; }
    public Object getParam(ActionParam param) { return params.get(param); }
    public void addParam(ActionParam param, Object value) { params.put(param, value); }
    public boolean getForceNotify() { return forceNotify; }
    public void setForceNotify(boolean forceNotify) { this.forceNotify = forceNotify; }

}
