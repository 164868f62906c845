package com.selravan.plus360home;

public final class R {

    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int animate_calendar_in_left = 2130771980;
        public static int animate_calendar_in_right = 2130771981;
        public static int animate_calendar_left = 2130771982;
        public static int animate_calendar_list_in = 2130771983;
        public static int animate_calendar_list_out = 2130771984;
        public static int animate_calendar_right = 2130771985;
        public static int animate_fragment_from_left = 2130771986;
        public static int animate_fragment_from_right = 2130771987;
        public static int animate_fragment_to_left = 2130771988;
        public static int animate_fragment_to_right = 2130771989;
        public static int bounce_animate_from_activity = 2130771990;
        public static int bounce_animate_to_activity = 2130771991;
        public static int crossfade_animate_from_activity = 2130771992;
        public static int crossfade_animate_to_activity = 2130771993;
        public static int partial_fade_in_short = 2130772001;
        public static int reverse_bounce_animate_from_activity = 2130772002;
        public static int reverse_bounce_animate_to_activity = 2130772003;
        public static int reverse_slide_animate_from_activity = 2130772004;
        public static int reverse_slide_animate_to_activity = 2130772005;
        public static int slide_animate_from_activity = 2130772006;
        public static int slide_animate_to_activity = 2130772007;
    }

    public static final class array {
        private array() {
        }

        public static int PreferencesFragment_notificationTypes = 2130837504;
        public static int PreferencesFragment_notificationTypesNoEmail = 2130837505;
        public static int states = 2130837506;
        public static int weekdays = 2130837507;
    }

    public static final class attr {
        private attr() {
        }

        public static int backgroundType = 2130903094;
        public static int email = 2130903157;
    }

    public static final class bool {
        private bool() {
        }

        public static int common_termsAndConditionsEnabled = 2130968579;
        public static int developer_mode = 2130968580;
    }

    public static final class color {
        private color() {
        }

        public static int calendarListItemPressed = 2131034154;
        public static int darkGray = 2131034166;
        public static int dashboardIconOutline = 2131034167;
        public static int defaultBannerColor = 2131034168;
        public static int defaultTextColor = 2131034169;
        public static int dropShadowStart = 2131034174;
        public static int grayGradientCenter = 2131034179;
        public static int grayGradientEdge = 2131034180;
        public static int green = 2131034181;
        public static int lightBlue = 2131034184;
        public static int lightBluePressed = 2131034185;
        public static int lightGray = 2131034186;
        public static int lightGrayTransparent = 2131034187;
        public static int mediumGray = 2131034200;
        public static int mediumTextColor = 2131034201;
        public static int modalBackground = 2131034202;
        public static int modalLightBlue = 2131034203;
        public static int modalLightGray = 2131034204;
        public static int pink = 2131034208;
        public static int red = 2131034217;
        public static int redGradientEnd = 2131034218;
        public static int redGradientStart = 2131034219;
        public static int schedulePeriodGray = 2131034222;
        public static int whiteAlpha75 = 2131034235;
        public static int whiteAlpha90 = 2131034236;
        public static int whitePressed = 2131034237;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int action_bar_height = 2131099723;
        public static int activity_horizontal_margin = 2131099724;
        public static int activity_vertical_margin = 2131099725;
        public static int arrow_padding_sides = 2131099726;
        public static int arrow_spacing_top = 2131099727;
        public static int assignment_attachment_icon_size = 2131099728;
        public static int button_height = 2131099731;
        public static int button_margin = 2131099732;
        public static int button_width_small = 2131099733;
        public static int calendar_grid_spacing = 2131099734;
        public static int calendar_height = 2131099735;
        public static int calendar_info_icon_size = 2131099736;
        public static int dashboard_icon_group_padding = 2131099744;
        public static int dashboard_icon_padding = 2131099745;
        public static int dashboard_preferred_icon_size = 2131099746;
        public static int district_logoBottomMargin = 2131099749;
        public static int district_separatorBottomMargin = 2131099750;
        public static int district_welcomeGraphicHeight = 2131099751;
        public static int drop_shadow_height = 2131099752;
        public static int field_group_margin = 2131099753;
        public static int field_margin = 2131099754;
        public static int list_item_height = 2131099762;
        public static int list_padding = 2131099763;
        public static int next_prev_textSize = 2131099764;
        public static int notification_leftColumn = 2131099771;
        public static int report_card_marking_period_size = 2131099781;
        public static int schedule_textFontSize = 2131099782;
        public static int screen_title_height = 2131099783;
        public static int student_photo_size = 2131099784;
        public static int text_padding = 2131099789;
        public static int text_padding_double = 2131099790;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int activities = 2131165268;
        public static int attachment = 2131165269;
        public static int attendance = 2131165270;
        public static int baseline_menu_24 = 2131165271;
        public static int building = 2131165272;
        public static int calendar = 2131165273;
        public static int calendar_list_item = 2131165274;
        public static int classwork = 2131165275;
        public static int darkbuilding = 2131165295;
        public static int dashboard = 2131165296;
        public static int dashboard_icon = 2131165297;
        public static int dashboard_icon_container = 2131165298;
        public static int dashboard_news_badge = 2131165299;
        public static int discipline = 2131165300;
        public static int drop_shadow = 2131165301;
        public static int fees = 2131165302;
        public static int header_unread = 2131165305;
        public static int home_image = 2131165306;
        public static int ic_action_person = 2131165307;
        public static int ic_action_settings = 2131165308;
        public static int ic_drawer = 2131165309;
        public static int ic_menu_moreoverflow_normal_holo_dark = 2131165310;
        public static int ieps = 2131165311;
        public static int launcher = 2131165312;
        public static int launcher_transparent = 2131165313;
        public static int lefttriangle = 2131165314;
        public static int light_blue_list_item = 2131165315;
        public static int list_focused_example = 2131165316;
        public static int list_item = 2131165317;
        public static int list_pressed_example = 2131165318;
        public static int logo_eschoolplus = 2131165319;
        public static int logo_family = 2131165320;
        public static int menu_dropdown_panel_example = 2131165321;
        public static int menu_notification_icon = 2131165322;
        public static int nav_drawer_background_selector = 2131165323;
        public static int next = 2131165324;
        public static int notification_divider_background = 2131165332;
        public static int notifications = 2131165337;
        public static int prev = 2131165339;
        public static int progress_reports = 2131165340;
        public static int read = 2131165341;
        public static int report_card = 2131165342;
        public static int resources = 2131165343;
        public static int righttriangle = 2131165344;
        public static int schedule = 2131165345;
        public static int schedule_switch = 2131165346;
        public static int schedule_switch_thumb = 2131165347;
        public static int schedule_switch_track = 2131165348;
        public static int selectable_background_example = 2131165349;
        public static int sg_dashboard_action_bar = 2131165350;
        public static int sg_form_field = 2131165351;
        public static int sgbutton = 2131165352;
        public static int sgbutton_left = 2131165353;
        public static int sgbutton_left_dark = 2131165354;
        public static int sgbutton_right = 2131165355;
        public static int sgbutton_right_dark = 2131165356;
        public static int sgcontainer = 2131165357;
        public static int spinner_ab_default_example = 2131165358;
        public static int spinner_ab_disabled_example = 2131165359;
        public static int spinner_ab_focused_example = 2131165360;
        public static int spinner_ab_pressed_example = 2131165361;
        public static int spinner_background_ab_example = 2131165362;
        public static int star = 2131165363;
        public static int tipline = 2131165364;
        public static int transparent_background = 2131165367;
        public static int transportation = 2131165368;
        public static int unread = 2131165369;
        public static int welcome = 2131165370;
        public static int whiteattachment = 2131165371;
        public static int whitebuilding = 2131165372;
    }

    public static final class id {
        private id() {
        }

        public static int accept = 2131230726;
        public static int arrive_row = 2131230786;
        public static int assignment_add_to_calendar = 2131230787;
        public static int assignment_attachment = 2131230788;
        public static int assignment_close = 2131230789;
        public static int assignment_detail_header = 2131230790;
        public static int assignment_detail_title = 2131230791;
        public static int assignment_dueDate = 2131230792;
        public static int assignment_dueDate_label = 2131230793;
        public static int assignment_list = 2131230794;
        public static int assignment_score = 2131230795;
        public static int assignment_score_label = 2131230796;
        public static int assignment_scroll_view_container = 2131230797;
        public static int assignment_title = 2131230798;
        public static int attachment_linear_layout = 2131230800;
        public static int attachment_text = 2131230801;
        public static int attendance_arrive = 2131230802;
        public static int attendance_close = 2131230803;
        public static int attendance_comment = 2131230804;
        public static int attendance_date = 2131230805;
        public static int attendance_description = 2131230806;
        public static int attendance_dismiss = 2131230807;
        public static int attendance_list = 2131230808;
        public static int attendance_period = 2131230809;
        public static int attendance_period_description = 2131230810;
        public static int authenticationSelection = 2131230811;
        public static int building_icon = 2131230821;
        public static int building_icon_text = 2131230822;
        public static int calendar_container = 2131230824;
        public static int calendar_container_2 = 2131230825;
        public static int calendar_event_list = 2131230826;
        public static int calendar_event_list_2 = 2131230827;
        public static int calendar_fragment_view = 2131230828;
        public static int calendar_header_group = 2131230829;
        public static int calendar_header_group_2 = 2131230830;
        public static int calendar_month_text = 2131230831;
        public static int calendar_month_text_2 = 2131230832;
        public static int calendar_navigation_panel = 2131230833;
        public static int calendar_view_container = 2131230834;
        public static int calendar_view_container_2 = 2131230835;
        public static int calendar_view_grid = 2131230836;
        public static int calendar_view_grid_2 = 2131230837;
        public static int category_label = 2131230839;
        public static int category_text = 2131230840;
        public static int classList = 2131230846;
        public static int class_average = 2131230847;
        public static int class_average_label = 2131230848;
        public static int class_header = 2131230849;
        public static int class_last_updated = 2131230850;
        public static int class_last_updated_label = 2131230851;
        public static int class_section = 2131230852;
        public static int codeLink = 2131230855;
        public static int comment_code = 2131230857;
        public static int comment_group = 2131230858;
        public static int comment_row = 2131230859;
        public static int comment_text = 2131230860;
        public static int content = 2131230861;
        public static int counter = 2131230863;
        public static int course_name = 2131230864;
        public static int course_name_text = 2131230865;
        public static int course_section = 2131230866;
        public static int course_staff = 2131230867;
        public static int current_date_range = 2131230868;
        public static int cycleDayHeader = 2131230871;
        public static int cycle_text = 2131230872;
        public static int date_text = 2131230874;
        public static int description_label = 2131230877;
        public static int description_text = 2131230878;
        public static int detailed_event_item_container = 2131230879;
        public static int dismiss_row = 2131230882;
        public static int districtName = 2131230883;
        public static int divider = 2131230884;
        public static int drawer_layout = 2131230885;
        public static int due_date_label = 2131230886;
        public static int due_date_text = 2131230887;
        public static int editText1 = 2131230888;
        public static int email = 2131230890;
        public static int empty = 2131230891;
        public static int empty1 = 2131230892;
        public static int empty2 = 2131230893;
        public static int event_add_to_calendar = 2131230896;
        public static int event_body = 2131230897;
        public static int event_building = 2131230898;
        public static int event_close = 2131230899;
        public static int event_date = 2131230900;
        public static int event_dayOfWeek = 2131230901;
        public static int event_description = 2131230902;
        public static int event_description_layout = 2131230903;
        public static int event_details_layout = 2131230904;
        public static int event_list = 2131230905;
        public static int event_list_container = 2131230906;
        public static int event_list_drop_shadow = 2131230907;
        public static int event_location = 2131230908;
        public static int event_location_layout = 2131230909;
        public static int event_month_text = 2131230910;
        public static int event_month_text_2 = 2131230911;
        public static int event_navigation_panel = 2131230912;
        public static int event_subject = 2131230913;
        public static int event_subtitle = 2131230914;
        public static int event_time = 2131230915;
        public static int event_title = 2131230916;
        public static int event_view_container = 2131230917;
        public static int event_view_container_2 = 2131230918;
        public static int feeList = 2131230921;
        public static int fee_amount = 2131230922;
        public static int fee_date = 2131230923;
        public static int fee_title = 2131230924;
        public static int forgotPassword = 2131230929;
        public static int fragmentContainer = 2131230930;
        public static int gradeList = 2131230932;
        public static int gradient = 2131230933;
        public static int header = 2131230935;
        public static int header_icon = 2131230936;
        public static int header_left = 2131230937;
        public static int header_right = 2131230938;
        public static int icon = 2131230941;
        public static int iconContainer = 2131230942;
        public static int info_icon = 2131230948;
        public static int label = 2131230950;
        public static int labelButton = 2131230951;
        public static int layout = 2131230952;
        public static int left_drawer = 2131230954;
        public static int list = 2131230958;
        public static int list_button = 2131230960;
        public static int list_container = 2131230961;
        public static int login = 2131230963;
        public static int logo = 2131230964;
        public static int logoLabel = 2131230965;
        public static int mark_layout = 2131230966;
        public static int menu_list = 2131230968;
        public static int menu_logout = 2131230969;
        public static int menu_preferences = 2131230970;
        public static int menu_terms = 2131230971;
        public static int month_button = 2131230974;
        public static int name = 2131230976;
        public static int next_month_button = 2131230978;
        public static int next_month_button_2 = 2131230979;
        public static int next_week = 2131230980;
        public static int none = 2131230981;
        public static int notification_body = 2131230984;
        public static int notification_category = 2131230985;
        public static int notification_date = 2131230986;
        public static int notification_divider = 2131230987;
        public static int notification_header_category = 2131230988;
        public static int notification_header_time = 2131230989;
        public static int notification_icon = 2131230990;
        public static int notification_list = 2131230991;
        public static int notification_menu_item_delete = 2131230994;
        public static int notification_time = 2131230995;
        public static int notification_title = 2131230996;
        public static int paperclip_icon = 2131230997;
        public static int password = 2131230999;
        public static int passwordLabel = 2131231000;
        public static int period_row = 2131231001;
        public static int period_text = 2131231002;
        public static int preferencesContainer = 2131231003;
        public static int prev_month_button = 2131231004;
        public static int prev_month_button_2 = 2131231005;
        public static int previous_week = 2131231006;
        public static int progressSpinner = 2131231007;
        public static int resourceList = 2131231011;
        public static int resource_name = 2131231012;
        public static int room_number_text = 2131231016;
        public static int schedule_screen_title = 2131231017;
        public static int search = 2131231022;
        public static int selectDistrictByLocation = 2131231033;
        public static int selectDistrictByName = 2131231034;
        public static int selectDistrictByZipCode = 2131231035;
        public static int selectNewDistrict = 2131231036;
        public static int selectNewLoginType = 2131231037;
        public static int selectRecentDistrict = 2131231038;
        public static int solid = 2131231044;
        public static int spacer1 = 2131231046;
        public static int spacer2 = 2131231047;
        public static int spinner1 = 2131231048;
        public static int staff = 2131231053;
        public static int standardLogin = 2131231055;
        public static int state = 2131231057;
        public static int status = 2131231058;
        public static int sticky_list = 2131231060;
        public static int stopDescription = 2131231061;
        public static int stopTime = 2131231062;
        public static int studentAge = 2131231063;
        public static int studentAge_label = 2131231064;
        public static int studentCalendarList = 2131231065;
        public static int studentCycleDay = 2131231066;
        public static int studentCycleDay_label = 2131231067;
        public static int studentDayType = 2131231068;
        public static int studentDayType_label = 2131231069;
        public static int studentGrade = 2131231070;
        public static int studentGrade_label = 2131231071;
        public static int studentName = 2131231072;
        public static int studentPhoto = 2131231073;
        public static int studentSchool = 2131231074;
        public static int subTitle = 2131231075;
        public static int teacher_text = 2131231087;
        public static int terms = 2131231088;
        public static int text = 2131231089;
        public static int text1 = 2131231090;
        public static int text2 = 2131231091;
        public static int thresholdHigh = 2131231094;
        public static int thresholdLow = 2131231095;
        public static int time_text = 2131231097;
        public static int title = 2131231098;
        public static int title_view = 2131231101;
        public static int today_button = 2131231102;
        public static int tripList = 2131231105;
        public static int type_number = 2131231106;
        public static int unread_notification_icon = 2131231108;
        public static int username = 2131231111;
        public static int value = 2131231112;
        public static int weekday_grid = 2131231114;
        public static int weekday_grid_2 = 2131231115;
        public static int weekday_text = 2131231116;
        public static int year_button = 2131231120;
        public static int zipCode = 2131231121;
    }

    public static final class integer {
        private integer() {
        }

        public static int config_doubleMediumAnimTime = 2131296259;
    }

    public static final class layout {
        private layout() {
        }

        public static int action_bar_spinner = 2131361820;
        public static int activities_list_item = 2131361821;
        public static int activity_fragment = 2131361822;
        public static int activity_menu_drawer = 2131361823;
        public static int activity_title = 2131361824;
        public static int assignment_attachment_item = 2131361825;
        public static int assignment_list_item = 2131361826;
        public static int attendance_detail_list_item = 2131361827;
        public static int calendar_detail_event_list_item = 2131361830;
        public static int calendar_event_list_item = 2131361831;
        public static int calendar_grid_item = 2131361832;
        public static int calendar_info_icon = 2131361833;
        public static int calendar_weekday_grid_item = 2131361834;
        public static int classwork_classes_list_item = 2131361835;
        public static int dashboard_list_item = 2131361837;
        public static int dialog_progress = 2131361838;
        public static int drawer_list_item = 2131361839;
        public static int drop_shadow = 2131361840;
        public static int email_preference_dialog = 2131361841;
        public static int empty_view = 2131361842;
        public static int fees_list_item = 2131361843;
        public static int fragment_activities = 2131361844;
        public static int fragment_assignment_detail = 2131361845;
        public static int fragment_attendance = 2131361846;
        public static int fragment_attendance_detail = 2131361847;
        public static int fragment_calendar = 2131361848;
        public static int fragment_calendar_list = 2131361849;
        public static int fragment_classwork = 2131361850;
        public static int fragment_classwork_assignment = 2131361851;
        public static int fragment_classwork_assignment_list = 2131361852;
        public static int fragment_dashboard = 2131361853;
        public static int fragment_dashboard_icon = 2131361854;
        public static int fragment_dashboard_icon_group = 2131361855;
        public static int fragment_district_list = 2131361856;
        public static int fragment_event_detail = 2131361857;
        public static int fragment_fees = 2131361858;
        public static int fragment_login = 2131361859;
        public static int fragment_notification_detail = 2131361860;
        public static int fragment_notifications = 2131361861;
        public static int fragment_preferences = 2131361862;
        public static int fragment_progress_report = 2131361863;
        public static int fragment_report_card = 2131361864;
        public static int fragment_resources = 2131361865;
        public static int fragment_schedule_today = 2131361866;
        public static int fragment_select_district = 2131361867;
        public static int fragment_select_district_by_name = 2131361868;
        public static int fragment_select_district_by_zip = 2131361869;
        public static int fragment_terms = 2131361870;
        public static int fragment_transportation = 2131361871;
        public static int grade_notification_preference_dialog = 2131361872;
        public static int grade_report_list_item = 2131361873;
        public static int item_auth_button = 2131361874;
        public static int list_item = 2131361875;
        public static int notification_list_header = 2131361878;
        public static int notification_list_item = 2131361879;
        public static int preferences_additional_email = 2131361893;
        public static int preferences_additional_email_label = 2131361894;
        public static int preferences_checkbox = 2131361895;
        public static int preferences_code_notification = 2131361896;
        public static int preferences_divider = 2131361897;
        public static int preferences_email = 2131361898;
        public static int preferences_grade_notification = 2131361899;
        public static int preferences_group_header = 2131361900;
        public static int preferences_spinner = 2131361901;
        public static int preferences_static_text = 2131361902;
        public static int resource_list_item = 2131361903;
        public static int schedule_list_item = 2131361904;
        public static int spinner_item = 2131361908;
        public static int spinner_item_dropdown = 2131361909;
        public static int standard_section_header = 2131361910;
        public static int transportation_list_item = 2131361912;
    }

    public static final class menu {
        private menu() {
        }

        public static int fragment_notification_detail = 2131427328;
        public static int menu_default = 2131427329;
        public static int menu_no_tc = 2131427330;
    }

    public static final class raw {
        private raw() {
        }

        public static int junit = 2131492864;
        public static int terms_and_conditions = 2131492865;
    }

    public static final class string {
        private string() {
        }

        public static int ActivitiesActivity_title = 2131558400;
        public static int ActivitiesFragment_active = 2131558401;
        public static int ActivitiesFragment_contactStaff = 2131558402;
        public static int ActivitiesFragment_header = 2131558403;
        public static int ActivitiesFragment_inactive = 2131558404;
        public static int AssignmentDetailActivity_title = 2131558405;
        public static int AssignmentDetailFragment_addToCalendar = 2131558406;
        public static int AssignmentDetailFragment_attachmentDownloadError = 2131558407;
        public static int AssignmentDetailFragment_category = 2131558408;
        public static int AssignmentDetailFragment_close = 2131558409;
        public static int AssignmentDetailFragment_description = 2131558410;
        public static int AssignmentDetailFragment_dueDate = 2131558411;
        public static int AssignmentDetailFragment_fileTypeNotSupported = 2131558412;
        public static int AssignmentDetailFragment_score = 2131558413;
        public static int AttendanceActivity_title = 2131558414;
        public static int AttendanceDetailActivity_title = 2131558415;
        public static int AttendanceDetailFragment_arrive = 2131558416;
        public static int AttendanceDetailFragment_close = 2131558417;
        public static int AttendanceDetailFragment_comment = 2131558418;
        public static int AttendanceDetailFragment_dismiss = 2131558419;
        public static int AttendanceDetailFragment_period = 2131558420;
        public static int CalendarActivity_title = 2131558421;
        public static int CalendarFragment_list_text = 2131558422;
        public static int CalendarFragment_month_text = 2131558423;
        public static int CalendarFragment_sample_month = 2131558424;
        public static int CalendarFragment_title = 2131558425;
        public static int CalendarFragment_today_text = 2131558426;
        public static int ClassworkClassDetailActivity_title = 2131558427;
        public static int ClassworkClassDetailFragment_dueDate = 2131558428;
        public static int ClassworkClassDetailFragment_header = 2131558429;
        public static int ClassworkClassDetailFragment_score = 2131558430;
        public static int ClassworkClassesActivity_title = 2131558431;
        public static int ClassworkClassesFragment_header = 2131558432;
        public static int ClassworkClassesFragment_lastUpdated = 2131558433;
        public static int DashboardActivity_title = 2131558434;
        public static int DashboardFragment_cycleDayHeader = 2131558435;
        public static int DashboardFragment_noCalenderItems = 2131558436;
        public static int DashboardFragment_sectionHeaderTitle_news = 2131558437;
        public static int DashboardFragment_sectionHeaderTitle_today = 2131558438;
        public static int DashboardFragment_sectionHeaderTitle_tomorrow = 2131558439;
        public static int DeleteNotificationDialog_message = 2131558440;
        public static int DeleteNotificationDialog_title = 2131558441;
        public static int DistrictListActivity_header = 2131558442;
        public static int DistrictListActivity_title = 2131558443;
        public static int EmailPreference_errorInvalidEmail = 2131558444;
        public static int EnableLocationServicesDialogFragment_message = 2131558445;
        public static int EnableLocationServicesDialogFragment_negativeButton = 2131558446;
        public static int EnableLocationServicesDialogFragment_positiveButton = 2131558447;
        public static int EnableLocationServicesDialogFragment_title = 2131558448;
        public static int EventDetailActivity_title = 2131558449;
        public static int EventDetailFragment_addToCalendar = 2131558450;
        public static int EventDetailFragment_allDayEvent = 2131558451;
        public static int EventDetailFragment_close = 2131558452;
        public static int EventDetailFragment_eventLocation = 2131558453;
        public static int EventDetailFragment_timeFormat = 2131558454;
        public static int FeesActivity_title = 2131558455;
        public static int FeesFragment_balance = 2131558456;
        public static int FeesFragment_header = 2131558457;
        public static int FeesFragment_totalFormat = 2131558458;
        public static int ForgotPasswordDialogFragment_message = 2131558459;
        public static int ForgotPasswordDialogFragment_title = 2131558460;
        public static int GradeNotificationPreference_dialogTitle = 2131558461;
        public static int GradeNotificationPreference_errorInvalidNumber = 2131558462;
        public static int IprActivity_title = 2131558463;
        public static int IprFragment_header = 2131558464;
        public static int IprFragment_section_header = 2131558465;
        public static int LoginActivity_title = 2131558466;
        public static int LoginFragment_account_type_dialog_parent_label = 2131558467;
        public static int LoginFragment_account_type_dialog_student_label = 2131558468;
        public static int LoginFragment_account_type_verification_dialog_message = 2131558469;
        public static int LoginFragment_account_type_verification_dialog_title = 2131558470;
        public static int LoginFragment_error_districtDisabled = 2131558471;
        public static int LoginFragment_error_invalidCredentials = 2131558472;
        public static int LoginFragment_forgotPassword = 2131558473;
        public static int LoginFragment_oidc_login_error = 2131558474;
        public static int LoginFragment_passwordField_name = 2131558475;
        public static int LoginFragment_passwordField_required = 2131558476;
        public static int LoginFragment_selectDistrict = 2131558477;
        public static int LoginFragment_usernameField_name = 2131558478;
        public static int LoginFragment_usernameField_required = 2131558479;
        public static int NotificationDetailActivity_title = 2131558480;
        public static int NotificationDetailFragment_delete_menuItem = 2131558481;
        public static int NotificationsActivity_title = 2131558482;
        public static int NotificationsFragment_header = 2131558483;
        public static int PreferencesActivity_title = 2131558484;
        public static int PreferencesFragment_additional_email = 2131558485;
        public static int PreferencesFragment_appVersionLabel = 2131558486;
        public static int PreferencesFragment_attendanceLabel = 2131558487;
        public static int PreferencesFragment_codeSelectionAll = 2131558488;
        public static int PreferencesFragment_codeSelectionEdit = 2131558489;
        public static int PreferencesFragment_codeSelectionNone = 2131558490;
        public static int PreferencesFragment_disciplineLabel = 2131558491;
        public static int PreferencesFragment_eSchoolVersionLabel = 2131558492;
        public static int PreferencesFragment_gradeNotificationAssignmentAverageLabel = 2131558493;
        public static int PreferencesFragment_gradeNotificationCourseAverageLabel = 2131558494;
        public static int PreferencesFragment_gradeNotificationOrLabel = 2131558495;
        public static int PreferencesFragment_groupAppInfo = 2131558496;
        public static int PreferencesFragment_groupAttendance = 2131558497;
        public static int PreferencesFragment_groupClasses = 2131558498;
        public static int PreferencesFragment_groupDiscipline = 2131558499;
        public static int PreferencesFragment_groupOther = 2131558500;
        public static int PreferencesFragment_header = 2131558501;
        public static int PreferencesFragment_immunizationLabel = 2131558502;
        public static int PreferencesFragment_iprLabel = 2131558503;
        public static int PreferencesFragment_notificationTypeBoth = 2131558504;
        public static int PreferencesFragment_notificationTypeEmail = 2131558505;
        public static int PreferencesFragment_notificationTypeNone = 2131558506;
        public static int PreferencesFragment_notificationTypePush = 2131558507;
        public static int PreferencesFragment_rcLabel = 2131558508;
        public static int PreferencesFragment_receiveNotificationLabel = 2131558509;
        public static int PreferencesFragment_saveUsernameLabel = 2131558510;
        public static int PreferncesFragment_email_address = 2131558511;
        public static int PreferncesFragment_primary_email_address = 2131558512;
        public static int ReportCardActivity_title = 2131558513;
        public static int ReportCardFragment_header = 2131558514;
        public static int ResourcesActivity_title = 2131558515;
        public static int ResourcesFragment_header = 2131558516;
        public static int ScheduleFragment_hyphenSeparated = 2131558517;
        public static int ScheduleFragment_room = 2131558518;
        public static int ScheduleFragment_today_text = 2131558519;
        public static int ScheduleFragment_year_text = 2131558520;
        public static int ScheduleTodayActivity_title = 2131558521;
        public static int SelectDistrictActivity_title = 2131558522;
        public static int SelectDistrictByNameActivity_title = 2131558523;
        public static int SelectDistrictByNameFragment_instructions = 2131558524;
        public static int SelectDistrictByNameFragment_nameField_name = 2131558525;
        public static int SelectDistrictByNameFragment_nameField_required = 2131558526;
        public static int SelectDistrictByNameFragment_serverValidationError = 2131558527;
        public static int SelectDistrictByNameFragment_stateField_name = 2131558528;
        public static int SelectDistrictByNameFragment_stateField_required = 2131558529;
        public static int SelectDistrictByZipActivity_title = 2131558530;
        public static int SelectDistrictByZipFragment_fieldZipCode_emptyZipCode = 2131558531;
        public static int SelectDistrictByZipFragment_fieldZipCode_invalidZipCode = 2131558532;
        public static int SelectDistrictByZipFragment_fieldZipCode_name = 2131558533;
        public static int SelectDistrictByZipFragment_instructions = 2131558534;
        public static int SelectDistrictFragment_cdWelcome = 2131558535;
        public static int SelectDistrictFragment_googlePlayServicesNotAvailable = 2131558536;
        public static int SelectDistrictFragment_instructions = 2131558537;
        public static int SelectDistrictFragment_selectDistrictByLocation = 2131558538;
        public static int SelectDistrictFragment_selectDistrictByName = 2131558539;
        public static int SelectDistrictFragment_selectDistrictByZipCode = 2131558540;
        public static int SelectDistrictFragment_selectRecentDistrict = 2131558541;
        public static int SelectDistrictFragment_unresolvableLocationClientConnectionError = 2131558542;
        public static int StudentSelect_age = 2131558543;
        public static int StudentSelect_cycleDay = 2131558544;
        public static int StudentSelect_dayType = 2131558545;
        public static int StudentSelect_grade = 2131558546;
        public static int TermsAndConditionsActivity_title = 2131558547;
        public static int TermsAndConditionsFragment_title = 2131558548;
        public static int TransportationActivity_title = 2131558549;
        public static int TransportationFragment_from = 2131558550;
        public static int TransportationFragment_header = 2131558551;
        public static int TransportationFragment_to = 2131558552;
        public static int TransportationFragment_tripListHeader = 2131558553;
        public static int TransportationFragment_trip_type_number = 2131558554;
        public static int action_accept = 2131558594;
        public static int action_cancel = 2131558595;
        public static int action_continue = 2131558596;
        public static int action_delete = 2131558597;
        public static int action_login = 2131558598;
        public static int action_logout = 2131558599;
        public static int action_save = 2131558600;
        public static int action_search = 2131558601;
        public static int app_name = 2131558602;
        public static int app_table_districts = 2131558603;
        public static int cd_logo = 2131558604;
        public static int common_applicationUnavailable = 2131558605;
        public static int common_noDistrictsFound = 2131558621;
        public static int default_web_client_id = 2131558625;
        public static int districtConnectorEndpoint = 2131558626;
        public static int drawer_close = 2131558627;
        public static int drawer_open = 2131558628;
        public static int error_authentication = 2131558629;
        public static int error_fatal = 2131558630;
        public static int error_noData = 2131558631;
        public static int error_recoverableRead = 2131558632;
        public static int error_recoverableWrite = 2131558633;
        public static int firebase_database_url = 2131558635;
        public static int gcm_defaultSenderId = 2131558636;
        public static int gcm_sender_id = 2131558637;
        public static int google_api_key = 2131558638;
        public static int google_app_id = 2131558639;
        public static int google_crash_reporting_api_key = 2131558640;
        public static int google_storage_bucket = 2131558641;
        public static int nav_activities = 2131558642;
        public static int nav_attendance = 2131558643;
        public static int nav_calendar = 2131558644;
        public static int nav_classwork = 2131558645;
        public static int nav_dashboard = 2131558646;
        public static int nav_fees = 2131558647;
        public static int nav_grades = 2131558648;
        public static int nav_ipr = 2131558649;
        public static int nav_notifications = 2131558650;
        public static int nav_preferences = 2131558651;
        public static int nav_resources = 2131558652;
        public static int nav_schedule = 2131558653;
        public static int nav_transportation = 2131558654;
        public static int project_id = 2131558655;
        public static int sharedSecret = 2131558657;
        public static int userAgent = 2131558659;
        public static int user_table_students = 2131558660;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131623941;
        public static int AppTheme_Calendar = 2131623942;
        public static int AppTheme_DetailView = 2131623943;
        public static int AppTheme_NoActionBar = 2131623944;
        public static int AppTheme_NoActionBarTitile = 2131623945;
        public static int AppThemeTextBlack = 2131623946;
        public static int BounceAnimation_Activity = 2131624102;
        public static int CrossfadeAnimation_Activity = 2131624103;
        public static int LauncherTheme = 2131624104;
        public static int ProgressDialogTheme = 2131624115;
        public static int ReverseBounceAnimation_Activity = 2131624116;
        public static int ReverseSlideAnimation_Activity = 2131624117;
        public static int SGActionBarOverflowButton = 2131624135;
        public static int SGActionBarSpinner = 2131624136;
        public static int SGAlertText = 2131624137;
        public static int SGButton = 2131624138;
        public static int SGButton_Left = 2131624139;
        public static int SGButton_Left_Dark = 2131624140;
        public static int SGButton_Right = 2131624141;
        public static int SGButton_Right_Dark = 2131624142;
        public static int SGContainer = 2131624143;
        public static int SGEditText = 2131624144;
        public static int SGFieldLabel = 2131624145;
        public static int SGLinkButton = 2131624146;
        public static int SGListItem = 2131624147;
        public static int SGListItem_NoAction = 2131624148;
        public static int SGListSection = 2131624149;
        public static int SGListSection_Alert = 2131624150;
        public static int SGListSection_ColorAware = 2131624151;
        public static int SGListSection_Preferences = 2131624152;
        public static int SGListView = 2131624153;
        public static int SGScreenTitle = 2131624154;
        public static int SGSeparator = 2131624155;
        public static int SGSeparator_Dialog = 2131624156;
        public static int SGSpinner = 2131624157;
        public static int SGSpinnerText = 2131624158;
        public static int SGSwitch = 2131624159;
        public static int SGTextView_SingleLine = 2131624160;
        public static int SlideAnimation_Activity = 2131624161;
        public static int TextAppearance = 2131624162;
        public static int TextAppearance_GradeReportComment = 2131624221;
        public static int TextAppearance_GradeReportComment_Code = 2131624222;
        public static int TextAppearance_GradeReportMark = 2131624223;
        public static int TextAppearance_Large = 2131624224;
        public static int TextAppearance_Medium = 2131624225;
        public static int TextAppearance_NotificationTitle = 2131624226;
        public static int TextAppearance_NotificationTitle_Unread = 2131624227;
        public static int TextAppearance_SectionHeader = 2131624228;
        public static int TextAppearance_SectionHeader_News = 2131624229;
        public static int TextAppearance_Small = 2131624230;
        public static int TextAppearance_Spinner = 2131624231;
        public static int TextAppearance_Spinner_Label = 2131624232;
        public static int WhiteText_WeekdayTextAppearance = 2131624264;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int ColorPaletteAwareTextView_backgroundType;
        public static int EmailTextView_email;
        public static int[] ColorPaletteAwareTextView = {2130903094};
        public static int[] EmailTextView = {2130903157};
    }
}
