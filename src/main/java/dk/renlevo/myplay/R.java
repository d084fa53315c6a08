package dk.renlevo.myplay;

public final class R {
    private R() {}

    public static final class color {
        public static int myplay_on_primary = 2131034861;

        public static int myplay_on_secondary = 2131034862;

        public static int myplay_on_surface = 2131034863;

        public static int myplay_outline = 2131034864;

        public static int myplay_primary = 2131034865;

        public static int myplay_secondary = 2131034866;

        public static int myplay_surface = 2131034867;

        private color() {
        }
    }

    public static final class id {
        public static int adminApproveButton = 2131230791;

        public static int adminDeviceMetaText = 2131230792;

        public static int adminDeviceNameText = 2131230793;

        public static int adminDevicesButton = 2131230794;

        public static int adminRemoveButton = 2131230795;

        public static int adminUnapproveButton = 2131230796;

        public static int adminUserMetaText = 2131230797;

        public static int adminUserNameText = 2131230798;

        public static int adminUsersRecyclerView = 2131230799;

        public static int appDescriptionText = 2131230809;

        public static int appNameText = 2131230810;

        public static int appPackageText = 2131230811;

        public static int appStatusChip = 2131230812;

        public static int appVersionText = 2131230813;

        public static int approveButton = 2131230814;

        public static int appsRecyclerView = 2131230815;

        public static int authCard = 2131230819;

        public static int authStatusText = 2131230820;

        public static int checkUpdatesButton = 2131230849;

        public static int deviceMetaText = 2131230888;

        public static int deviceNameText = 2131230889;

        public static int deviceRecyclerView = 2131230890;

        public static int downloadReadyCard = 2131230899;

        public static int downloadReadyText = 2131230900;

        public static int downloadReadyTitle = 2131230901;

        public static int installDownloadedButton = 2131230970;

        public static int loginButton = 2131230988;

        public static int logoutButton = 2131230989;

        public static int mainScrollView = 2131230991;

        public static int manageDevicesButton = 2131230992;

        public static int myPlayVersionText = 2131231052;

        public static int pinInput = 2131231103;

        public static int pinInputLayout = 2131231104;

        public static int primaryActionButton = 2131231109;

        public static int removeButton = 2131231115;

        public static int secondaryActionButton = 2131231144;

        public static int serverVersionText = 2131231148;

        public static int subtitleText = 2131231186;

        public static int titleText = 2131231221;

        public static int unapproveButton = 2131231238;

        public static int updateMyPlayButton = 2131231243;

        public static int updateStatusText = 2131231244;

        public static int userInput = 2131231246;

        public static int userInputLayout = 2131231247;

        public static int userMenuButton = 2131231248;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        public static int dialog_admin_users = 2131427373;

        public static int dialog_device_list = 2131427374;

        public static int item_admin_device = 2131427377;

        public static int item_admin_user = 2131427378;

        public static int item_app = 2131427379;

        public static int item_device = 2131427380;

        private layout() {
        }
    }

    public static final class string {
        public static int action_admin_devices = 2131623963;

        public static int action_check_pending_status = 2131623964;

        public static int action_check_updates = 2131623965;

        public static int action_close = 2131623966;

        public static int action_confirm = 2131623967;

        public static int action_details = 2131623968;

        public static int action_install = 2131623969;

        public static int action_install_now = 2131623970;

        public static int action_later = 2131623971;

        public static int action_login = 2131623972;

        public static int action_logout = 2131623973;

        public static int action_manage_devices = 2131623974;

        public static int action_open = 2131623975;

        public static int action_update = 2131623976;

        public static int action_update_myplay = 2131623977;

        public static int action_user_menu = 2131623978;

        public static int admin_devices_load_failed = 2131623979;

        public static int admin_devices_title = 2131623980;

        public static int admin_user_meta = 2131623981;

        public static int admin_users_title = 2131623982;

        public static int app_name = 2131623984;

        public static int app_open_failed_message = 2131623985;

        public static int auth_approved = 2131623987;

        public static int auth_checking_session = 2131623988;

        public static int auth_fill_required = 2131623989;

        public static int auth_login_ok_status = 2131623990;

        public static int auth_not_logged_in = 2131623991;

        public static int auth_pending_approval = 2131623992;

        public static int auth_setup_ok = 2131623993;

        public static int auth_token_loaded = 2131623994;

        public static int default_server_url = 2131624012;

        public static int device_action_approve = 2131624013;

        public static int device_action_done = 2131624014;

        public static int device_action_failed = 2131624015;

        public static int device_action_not_available = 2131624016;

        public static int device_action_purge = 2131624017;

        public static int device_action_purge_deleted_for_user = 2131624018;

        public static int device_action_remove = 2131624019;

        public static int device_action_unapprove = 2131624020;

        public static int device_action_undelete = 2131624021;

        public static int device_current = 2131624022;

        public static int device_deleted_since = 2131624023;

        public static int device_manage_title = 2131624024;

        public static int device_seen_at = 2131624025;

        public static int device_seen_never = 2131624026;

        public static int devices_load_failed = 2131624027;

        public static int download_already_running_message = 2131624028;

        public static int download_completed_message = 2131624029;

        public static int download_failed_message = 2131624030;

        public static int download_started_message = 2131624031;

        public static int enable_unknown_apps_message = 2131624032;

        public static int home_subtitle = 2131624039;

        public static int install_checksum_mismatch_message = 2131624041;

        public static int install_file_empty_message = 2131624042;

        public static int install_file_missing_message = 2131624043;

        public static int install_file_unreadable_message = 2131624044;

        public static int install_handoff_message = 2131624045;

        public static int install_prompt_message = 2131624046;

        public static int install_prompt_title = 2131624047;

        public static int install_ready_message = 2131624048;

        public static int install_ready_placeholder = 2131624049;

        public static int install_ready_title = 2131624050;

        public static int install_result_cancelled_message = 2131624051;

        public static int install_result_ok_message = 2131624052;

        public static int install_result_unknown_message = 2131624053;

        public static int install_start_failed_message = 2131624054;

        public static int install_verified_message = 2131624055;

        public static int menu_admin_devices = 2131624095;

        public static int menu_logout = 2131624096;

        public static int menu_my_devices = 2131624097;

        public static int mock_details_message = 2131624098;

        public static int mock_install_message = 2131624099;

        public static int mock_open_message = 2131624100;

        public static int mock_update_message = 2131624101;

        public static int myplay_version_label = 2131624164;

        public static int myplay_version_summary = 2131624165;

        public static int not_available_short = 2131624166;

        public static int purge_deleted_confirm_message = 2131624172;

        public static int purge_deleted_confirm_title = 2131624173;

        public static int server_version_label = 2131624178;

        public static int status_installed = 2131624182;

        public static int status_not_installed = 2131624183;

        public static int status_update_available = 2131624184;

        public static int update_status_checking = 2131624185;

        public static int update_status_failed = 2131624186;

        public static int update_status_fallback = 2131624187;

        public static int update_status_idle = 2131624188;

        public static int update_status_login_required = 2131624189;

        public static int update_status_server_ok = 2131624190;

        public static int update_status_up_to_date = 2131624191;

        public static int update_status_updates_found = 2131624192;

        public static int version_label = 2131624193;

        public static int version_summary_label = 2131624194;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_MyPlay = 2131690100;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131820544;

        private xml() {
        }
    }
}
