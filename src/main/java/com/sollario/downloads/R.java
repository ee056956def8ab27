package com.sollario.downloads;

/** Application-level resources for use in layouts, code, etc */
public final class R {
private R() {}

  /** Images. */
  public static final class drawable {
private drawable() {}

    public static final int ic_action_search = 0x7f0801f7;

  }

  /** Strings. */
  public static final class string {
private string() {}

    public static final int app_name = 0x7f130096;

    public static final int intentChooser_sendReportUsing = 0x7f1302db;

    public static final int intentChooser_shareVia = 0x7f1302dc;

    public static final int intentChooser_urls = 0x7f1302dd;

    public static final int urls_googlePlayPackage = 0x7f130559;

    public static final int urls_connectionCheck = 0x7f130557;

    public static final int Unexpected_Error = 0x7f130008;

    public static final int Service_Unavailable = 0x7f130007;

    public static final int No_Internet_Connection = 0x7f130005;

    public static final int No_Cache = 0x7f130004;

    public static final int Network_Error = 0x7f130003;

    public static final int Content_Unavailable = 0x7f130002;

    public static final int Connection_TimedOut = 0x7f130001;

    public static final int use_user_agent = 0x7f130584;

  }

  /** Styles. */
  public static final class style {
private style() {}

    public static final int AppTheme = 0x7f140013;

  }

}
