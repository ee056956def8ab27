/*
 * Sends text over the Cast custom namespace "urn:x-cast:net.brightcove.players.cast" through a
 * CastSession, and each method returns the session's PendingResult so the caller can observe
 * delivery. sendBrightcoveMessage first serializes a BrightcoveMessage to JSON with a new default
 * Gson. castSplashScreen wraps a SplashScreen in a message of type "splash-screen" and routes it
 * through sendBrightcoveMessage.
 */
package com.brightcove.cast.util;

import com.brightcove.cast.model.BrightcoveMessage;
import com.brightcove.cast.model.SplashScreen;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public final class BrightcoveChannelUtil {
    
    public static PendingResult<Status> sendMessage(CastSession castSession, String message) {
        return castSession.sendMessage("urn:x-cast:net.brightcove.players.cast", message);
    }

    public static PendingResult<Status> sendBrightcoveMessage(CastSession castSession, BrightcoveMessage brightcoveMessage) {
        Gson gson = new Gson();
        return castSession.sendMessage("urn:x-cast:net.brightcove.players.cast", GsonInstrumentation.toJson(gson, brightcoveMessage));
    }

    public static PendingResult<Status> castSplashScreen(CastSession castSession, SplashScreen splashScreen) {
        BrightcoveMessage brightcoveMessage = new BrightcoveMessage("splash-screen", splashScreen);
        return sendBrightcoveMessage(castSession, brightcoveMessage);
    }
}
