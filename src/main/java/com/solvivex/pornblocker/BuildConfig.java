package com.solvivex.pornblocker;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "gambling.site.blocker.goodbye.gambling";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "firebaseRelease";

  public static final int VERSION_CODE = 14;

  public static final String VERSION_NAME = "2.3";

  public static final String BASE_URL_DOH = "https://doh.blocker.example/";

  public static final String BUGFENDER_KEY = "YOUR_BUGFENDER_APP_KEY";
}
