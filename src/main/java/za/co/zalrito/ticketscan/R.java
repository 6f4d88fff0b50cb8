package za.co.zalrito.ticketscan;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f050021;
    public static int ic_launcher_background = 0x7f050041;
    public static int scanError = 0x7f05005a;
    public static int scanSuccess = 0x7f05005b;
    public static int white = 0x7f05006a;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 0x7f070072;
    public static int ic_launcher_foreground = 0x7f070073;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0c0000;
    public static int ic_launcher_round = 0x7f0c0001;
  }

  public static final class string {
    private string() {}

    public static int align_barcode = 0x7f0d001b;
    public static int app_name = 0x7f0d001d;
    public static int assign_gate = 0x7f0d001e;
    public static int back = 0x7f0d001f;
    public static int camera_permission_required = 0x7f0d0027;
    public static int cancel = 0x7f0d0028;
    public static int confirm_logout = 0x7f0d003d;
    public static int connection_error = 0x7f0d003e;
    public static int connection_offline = 0x7f0d003f;
    public static int current_version = 0x7f0d0040;
    public static int device_offline_retry = 0x7f0d0043;
    public static int download_latest = 0x7f0d0044;
    public static int downloading_event_data = 0x7f0d0045;
    public static int error = 0x7f0d0047;
    public static int failed_force_out = 0x7f0d0048;
    public static int failed_load_gates = 0x7f0d0049;
    public static int faulty_barcode_offline = 0x7f0d004a;
    public static int force_out = 0x7f0d004b;
    public static int gate_assigned = 0x7f0d004c;
    public static int grant_permission = 0x7f0d004d;
    public static int invalid_ticket_id = 0x7f0d0050;
    public static int loading = 0x7f0d0051;
    public static int login = 0x7f0d0052;
    public static int login_failed = 0x7f0d0053;
    public static int logout = 0x7f0d0054;
    public static int lookup = 0x7f0d0055;
    public static int lookup_unavailable_offline = 0x7f0d0056;
    public static int no_event = 0x7f0d0091;
    public static int no_history = 0x7f0d0092;
    public static int offline = 0x7f0d0094;
    public static int offline_queue = 0x7f0d0095;
    public static int ok = 0x7f0d0096;
    public static int online = 0x7f0d0097;
    public static int password = 0x7f0d0098;
    public static int please_select_gate = 0x7f0d0099;
    public static int processing_scan = 0x7f0d009a;
    public static int required_version = 0x7f0d009d;
    public static int retry = 0x7f0d009e;
    public static int scan_barcode = 0x7f0d009f;
    public static int scan_in = 0x7f0d00a0;
    public static int scan_out = 0x7f0d00a1;
    public static int scan_result_accreditation_revoked = 0x7f0d00a2;
    public static int scan_result_already_entered = 0x7f0d00a3;
    public static int scan_result_cancelled = 0x7f0d00a4;
    public static int scan_result_entry = 0x7f0d00a5;
    public static int scan_result_error = 0x7f0d00a6;
    public static int scan_result_exit = 0x7f0d00a7;
    public static int scan_result_not_accredited = 0x7f0d00a8;
    public static int scan_result_not_entered = 0x7f0d00a9;
    public static int scan_result_wrong_event = 0x7f0d00aa;
    public static int scan_result_wrong_gate = 0x7f0d00ab;
    public static int scan_result_wrong_zone = 0x7f0d00ac;
    public static int search = 0x7f0d00ad;
    public static int select_gate = 0x7f0d00af;
    public static int select_venue = 0x7f0d00b0;
    public static int syncing = 0x7f0d00b7;
    public static int ticket_entered = 0x7f0d00ba;
    public static int ticket_exited = 0x7f0d00bb;
    public static int ticket_found = 0x7f0d00bc;
    public static int ticket_history = 0x7f0d00bd;
    public static int ticket_id = 0x7f0d00be;
    public static int unknown_error = 0x7f0d00c1;
    public static int username = 0x7f0d00c2;
    public static int venue = 0x7f0d00c3;
    public static int version_mismatch_message = 0x7f0d00c4;
    public static int version_mismatch_title = 0x7f0d00c5;
    public static int wrong_event = 0x7f0d00c6;
  }

  public static final class style {
    private style() {}

    public static int Theme_TicketScan = 0x7f0e010f;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f100000;
    public static int data_extraction_rules = 0x7f100001;
  }
}
