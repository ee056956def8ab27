package com.brightcove.player.network;

// Stands in for Brightcove's download status (not served here). The catalog stand-in downloads
// nothing, so none is ever made.
public class DownloadStatus {
}
