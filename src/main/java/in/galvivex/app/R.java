package in.galvivex.app;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 */

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int launcher_background=0x7f05006e;

    public static int notification_color=0x7f0502fe;

    public static int window_background=0x7f050318;
  }

  public static final class drawable {
    private drawable() {}

    public static int brand_mark=0x7f07007c;

    public static int ic_launcher_background=0x7f0700ad;

    public static int ic_launcher_foreground=0x7f0700ae;

    public static int ic_launcher_foreground_brand=0x7f0700af;

    public static int ic_notification=0x7f0700b7;

    public static int social_facebook=0x7f070107;

    public static int social_instagram=0x7f070108;

    public static int social_linkedin=0x7f070109;

    public static int social_x=0x7f07010a;

    public static int social_youtube=0x7f07010b;
  }

  public static final class font {
    private font() {}

    public static int manrope=0x7f080000;
  }

  public static final class id {
    private id() {}

    public static int ad_advertiser=0x7f090046;

    public static int ad_app_icon=0x7f090047;

    public static int ad_body=0x7f090048;

    public static int ad_call_to_action=0x7f090049;

    public static int ad_headline=0x7f09004a;

    public static int native_ad_view=0x7f090131;
  }

  public static final class layout {
    private layout() {}

    public static int admob_native_ad=0x7f0c001d;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f0f0000;

    public static int ic_launcher_round=0x7f0f0001;
  }

  public static final class string {
    private string() {}

    public static int app_name=0x7f12001c;

    public static int default_web_client_id=0x7f120047;

    public static int gcm_defaultSenderId=0x7f120052;

    public static int google_api_key=0x7f120053;

    public static int google_app_id=0x7f120054;

    public static int google_crash_reporting_api_key=0x7f120055;

    public static int google_storage_bucket=0x7f120056;

    public static int project_id=0x7f120116;

    public static int public_form_host=0x7f120117;
  }

  public static final class style {
    private style() {}

    public static int Theme_Galvivex=0x7f130281;

    public static int Theme_Galvivex_Cropper=0x7f130282;

    public static int Theme_Galvivex_Splash=0x7f130283;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules=0x7f150000;

    public static int data_extraction_rules=0x7f150001;

    public static int file_paths=0x7f150002;

    public static int network_security_config=0x7f150006;
  }
}
