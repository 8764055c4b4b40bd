package in.galvivex.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "in.galvivex.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "3.6";
  public static final String API_FALLBACK_URL = "https://app.example/";
  public static final String BASE_URL = "https://api.app.example/";
  public static final String SITE_URL = "https://app.example";
}
