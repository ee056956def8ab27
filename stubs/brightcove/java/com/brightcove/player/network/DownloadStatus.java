// Stands in for Brightcove's download status (not served here). The catalog stand-in downloads
// nothing, so none is ever made.
package com.brightcove.player.network;

public class DownloadStatus {
}
