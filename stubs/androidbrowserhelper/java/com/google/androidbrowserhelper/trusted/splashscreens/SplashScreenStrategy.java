// Stands in for Google's Android Browser Helper (not served here): the splash screen a Trusted Web
// Activity launch may show, which the Auth0 library's launch passes and this app never sets.
package com.google.androidbrowserhelper.trusted.splashscreens;

public interface SplashScreenStrategy {
}
