// Stands in for the Brightcove cast plugin's splash screen (not served here). The app only passes one
// through to BrightcoveChannelUtil and sets nothing on it.
package com.brightcove.cast.model;

public class SplashScreen {
}
