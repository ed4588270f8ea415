/*
 * Holds constant values shared across the app: map and bundle keys, short codes, HTTP header names
 * and status codes, error codes and their message texts, role and permission codes, durations in
 * milliseconds and the ExportType enum. Everything is static, so callers read values without an
 * instance. Several constants in different groups hold the same string or int, so once such a
 * value is stored, nothing in the value itself tells which constant it came from.
 */
package com.solrania.util;

/**
 * Constants used in the Application.
 */
public final class AppConstants {

  public static final String APPNAME = "IOTA";

  /**
   * Approval kinds are plain ints from 0 to 2, not an enum, so any int compiles where one is
   * expected.
   */
  public static final int TRANSFER_APPROVAL_TYPE = 0;
  public static final int PURCHASE_APPROVAL_TYPE = 1;
  public static final int SALES_APPROVAL_TYPE = 2;

  /**
   * Approver codes are two-letter strings; compare them with equals rather than ==.
   */
  public static final String PRIMARY_APPROVER_TYPE = "pr";
  public static final String SECONDARY_APPROVER_TYPE = "sc";

  public static final String TO = "to";
  public static final String FROM = "from";
  public static final String CORRECTING_ENTRY = "correcting_entry";
  public static final String UNDONE_TRANSACTION_KID = "undone_transaction_kid";
  public static final String TRACKING_ID = "tracking_id";

  public static final String HASH = "#";
  public static final String AMPERSAND = "&";
  public static final String QUESTION_MARK = "?";
  public static final String EQUAL = "=";
  public static final String COLON = ": ";
  public static final String COMMA = ", ";
  public static final String IS_TRANSFER = "is_transfer";
  public static final String IS_SHIPMENT = "is_ship";
  public static final String ASTERISK = "*";
  public static final String EMPTY_SPACE = "";
  public static final String HYPHEN = "-";
  public static final String SPACE = " ";
  public static final String OTHERS = "Others";
  public static final String SLASH = "/";
  /**
   * Not final, unlike its neighbours, so any code can reassign this key and every later reader
   * sees the new value.
   */
  public static String USER_LANGUAGE = "user_language";
  public static final String ORDER = "order";
  public static final String STORE = "store";
  public static final String OWNER = "owner";
  public static final String EXPAND = "expand";
  public static final String PAID = "paid";
  public static final String PAYABLE = "payable";
  public static final String CREDIT_LIMIT = "credit_limit";
  public static final String TRANSFER = "tr";
  public static final String ESTIMATED_TIME_ARRIVAL = "eta";
  public static final String ESTIMATED_DATE_ARRIVAL = "ead";
  public static final String REQUIRED_BY_DATE = "rbd";
  public static final String IS_RETURN = "IS_RETURN";
  public static final String RETURN = "return";
  public static final String ORDER_TYPE = "ord_ty";
  public static final String MAINTAINER = "maintainer";
  public static final String TRANSFER_REFERENCE_ID = "transfer_ref_id";
  public static final String MANAGE_STORE = "manageStore";
  public static final String VIEW_STORE = "viewStore";
  public static final String PERM_VIEW_OR_MANAGE_STORE = "viewOrManageStore";


  public static final String LOCATION_STRICT = "s";
  /**
   * M021 and M011_msg differ only by the trailing period, so an exact equals against one will not
   * match the other.
   */
  public static final String M021 = "Transaction rejected due to more recent transaction on the web";
  public static final String M013 = "Invalid or missing transaction send time.";
  public static final String M010_msg = "Transaction rejected due to invalid data.";
  public static final String M011_msg = "Transaction rejected due to more recent transaction on the web.";
  public static final String M012_msg = "Transaction failed due to system error.";
  public static final String M014_msg = "Transaction rejected due to invalid token";
  /**
   * Codes pair by name with an Mxxx_msg text where one exists; M015 and M016 have no message
   * constant in this class.
   */
  public static final String M010 = "M010";
  public static final String M011 = "M011";
  public static final String M012 = "M012";
  public static final String M014 = "M014";
  public static final String M015 = "M015";
  public static final String M016 = "M016";
  public static final String LOCATION_UPDATE_RESOLVED = "location_resolved";
  public static final String LOCATION_UPDATE_FAILURE = "location_fail";
  public static final String APPROVAL_REQUEST_EXISTS = "OA018";
  public static final String INVALID_STATE_TRANSITION = "AS007";
  public static final String LATITUDE = "lat";
  public static final String LONGTITUDE = "lng";
  public static final String RSNEOQ = "rsneoq";
  public static final String RSNPF = "rsnpf";
  public static final String MID = "mid";
  /**
   * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes and fits in an int.
   */
  public static final int LOCATION_REFRESH_INTERVAL = 30 * 60 * 1000;
  public static final String STATUS_CODE = "status_code";
  public static final int REQUEST_LOCATION_CHECK_SETTINGS = 1001;
  /**
   * 60000 ms, one minute.
   */
  public static final int SKIP_INTERVAL = 60000;
  public static final String MOBILE = "mobile";
  public static final int GEO_NO_ERROR = -1;
  public static final String CHANGE_PASSWORD = "change_password";

  public static final String ROLE = "role";
  /**
   * Role codes are ROLE_ followed by two letters; compare the full string.
   */
  public static final String ROLE_MANAGER = "ROLE_sm";
  public static final String ROLE_SUPERUSER = "ROLE_su";
  public static final String ROLE_OPERATOR = "ROLE_ko";
  public static final String ROLE_ADMIN = "ROLE_do";
  public static final String USER = "user";
  public static final String UID = "uid";

  /**
   * Names of custom request headers; the x- prefixed ones are not standard HTTP headers.
   */
  public static final String AUTH_TOKEN_HEADER = "x-access-token";
  public static final String FIREBASE_TOKEN_HEADER = "x-firebase-token";
  public static final String TOKEN_EXPIRY_HEADER = "expires";
  public static final String APP_VERSION_HEADER = "x-app-ver";
  public static final String DEVICE_ID_HEADER = "x-device-id";

  /**
   * The pattern gives weekday, two-digit day, month abbreviation, four-digit year and 24-hour
   * time; it has no time zone field, so any zone text must be added by whoever formats the value.
   */
  public static final String IF_MODIFIED_SINCE_HEADER = "If-Modified-Since";
  public static final String IF_MODIFIED_SINCE_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss";
  public static final int MILLISECONDS_PER_SECOND = 1000;
  /**
   * 10 * 1000 = 10,000 ms.
   */
  public static final int HTTP_ERROR_RETRY = 10 * MILLISECONDS_PER_SECOND;
  /**
   * Standard HTTP status codes: 401 Unauthorized and 200 OK.
   */
  public static final int HTTP_UNAUTHORIZED = 401;

  public static final int HTTP_SUCCESS = 200;
  public static final String INVALID_TOKEN_TEXT = "Invalid token";

  public static final String IMG_URL = "img_url";
  public static final String IMG_ENC = "img_enc";

  public static final String TRUE = "true";
  public static final String FALSE = "false";
  // Predefined Permissions
  public static final String PRMS_ASSET_ONLY = "a";

  public static final String QTY = "qty";

  public static final String EMAIL = "email";
  public static final String LANDLINE = "landline";
  public static final String FNAME = "first_name";
  public static final String LNAME = "last_name";
  public static final String CHANGE_ASSET_STATUS_CONFIG = "cas";
  public static final String NEXT_STATUS = "nxt_st";
  public static final String PREV_STATUS = "prv_st";
  public static final String VIEW_PROFILE = "vp";
  public static final String VIEW_ASSETS = "va";
  public static final String VIEW_TRANSACTIONS = "vh";
  public static final String VIEW_ONLY = "v";
  /**
   * String forms of 1 and 0; RETURN_SUBMIT also holds "0", so it compares equal to ZERO.
   */
  public static final String ONE = "1";
  public static final String ZERO = "0";
  public static final String RETURN_COMMENT = "RETURNS";
  public static final String CITY = "city";
  public static final String STATE = "state";
  public static final String DISTRICT = "district";
  public static final String TALUK = "taluk";
  public static final String PIN = "pin";
  public static final String STREET = "street";
  public static final int NO_ASSET_MANAGEMENT = 0; // no asset management in this domain
  public static final int ASSET_MANAGEMENT_ONLY = 1; // only asset management - no logistics
  public static final int ASSET_MANAGEMENT_LOGISTICS = 2;
  public static final String ASSET_CONFIG = "assetconfig.txt";
  public static final int ASSETACTIVITYSIZE = 50;
  /**
   * A String "2", not the int 2 held by ASSET_MANAGEMENT_LOGISTICS, so comparing it with an int
   * needs a parse first.
   */
  public static final String MONITORED_ASSETS = "2";
  public static final String BATCH_ID = "batchId";
  public static final String SERIAL_NO = "SERIALNO";
  public static final String ISTEMP = "ISTEMPSENSITIVE";
  public static final String ENTITY_TAG = "ett";
  public static final String MATERIAL_TAG = "inventoryTag";
  public static final String RESET = "reset";
  public static final String RETURN_SUBMIT = "0";
  public static final String PURCHASE = "prc";
  public static final String SALE = "sle";

  public static final String TYPE_FRAG = "ty_frag";
  public static final String TYPE_RELATION = "ty_relation";
  public static final String DEFAULT_PERMISSION = "d";
  public static final String TYPE = "ty";
  public static final String LKNAME = "lknm";
  public static final String LKID = "lkid";
  public static final String KID = "kid";
  /**
   * RID holds the same "rid" as REFERENCE_ID, so both name one key, and a string switch cannot
   * list them as separate cases.
   */
  public static final String REFERENCE_ID = "rid";
  public static final String KNAME = "knm";
  public static final String DISABLE_BATCH_MGMT = "dbm";
  public static final String ASSETID = "ASSETID";
  public static final String ASSET_TYPE = "ASSETTYPE";
  public static final String RID = "rid";
  public static final String RSN = "rsn";
  public static final String SHIPMENT_INDEX = "ship_index";

  // Type constants
  public static final String TYPE_VENDOR = "v";
  /**
   * TYPE_VENDOR above and VIEW_ONLY both hold "v"; only the context tells them apart.
   */
  public static final String TYPE_CUSTOMER = "c";
  public static final String INVENTORY = "inv";

  public static final String KEY = "key";
  public static final String TAG = "tag";
  public static final String TITLE = "title";
  public static final String OBJECT = "obj";
  public static final String TEXT_INVENTORY = "inventory";
  public static final String MESSAGE = "message";
  public static final String NAME = "name";
  // Constants from the Domain Configuration
  public static final String CONFIG_PERM_ENTITY = "ents";
  public static final String CONFIG_CUSTOMERS = "csts";
  public static final String CONFIG_VENDORS = "vnds";

  public static final String CSTS_MGMD = "csts_mgmd";
  public static final String VNDS_MGMD = "vnds_mgmd";
  public static final String CSTS_VINV = "csts_vinv";
  public static final String VNDS_VINV = "vnds_vinv";
  public static final String TEXT_TYPE = "text";
  public static final String BUNDLE_OBJ = "bundle_obj";
  public static final String COLLAPSE = "collpase";
  public static final String MENU_ID = "menu_id";
  public static final String RETURN_ITEMS = "Return items";
  public static final String PAYMENT = "pymt";
  public static final String PAYMENT_OPTIONS = "popt";
  public static final String MST = "mst";
  public static final String FMST = "fmst";
  public static final String PATH = "path";
  public static final String CONVERSATION = "conversation";

  public static final String OID = "oid";
  public static final String INDEX = "index";

  public static final String MATERIALID_CSV = "MATERIALIDS_CSV";
  public static final String SUCCESS = "SUCCESS";
  public static final int STATUS_WORKING = 1;
  public static final String M003 = "No destination entity specified for transfer";
  public static final String M004 = "System error while processing.";
  public static final String M005 = "No such material in this Entity";
  public static final String M006 = "Actual date of transaction cannot be future date.";
  public static final String M032 = "No transactions to process";
  public static final String M030 =
      "The entity and linked entity specified in the transaction are not related";
  /**
   * Decimal text of Integer.MAX_VALUE, so Integer.parseInt accepts it and no other int index is
   * larger.
   */
  public static final String ROUTEINDEX_DEFAULT = "2147483647";
  /**
   * Day and month without zero padding, and a two-digit year.
   */
  public static final String DEFAULT_DATE_FORMAT = "d/M/yy";
  public static final String HTTP_V2_CONFIG = "config.txt";

  public static final String URL = "url";
  public static final String ROUTE_TAG = "rtt";

  /**
   * A boxed Integer rather than an int; equals compares its value, while == compares references.
   */
  public static final Integer SOURCE = 2;
  /**
   * Not final, so it can be changed at run time; its unit is not stated here.
   */
  public static int INVENTORY_STALENESS_INTERVAL = 24;
  /**
   * Millisecond durations: 3,600,000 is one hour, 45 * 60 * 1000 = 2,700,000 and 2 * 60 * 1000 =
   * 120,000. The products are computed in int before widening to long, which is fine at these
   * sizes.
   */
  public static final long ONE_HOUR_MILLIS = 60 * 60 * 1000;
  public static final long LOCATION_EXPIRY_OPTIMISTIC = 45 * 60 * 1000;
  public static final long LOCATION_REQUEST_EXPIRY_OPTIMISTIC = 2 * 60 * 1000;
  public static final long PROGRESS_DIALOG_WAIT_TIME = 60 * 1000;
  public static final long PROGRESS_DIALOG_WAIT_TIME_30SECS = 30000;
  /**
   * Strict location timings of 10,000, 27,000 and 30,000 ms, much shorter than the optimistic ones
   * above.
   */
  public static final long LOCATION_EXPIRY_STRICT = 10 * 1000;
  public static final long LOCATION_REQUEST_EXPIRY_STRICT = 27 * 1000;
  public static final long LOCATION_WAIT_DURATION_STRICT = 30 * 1000;
  /**
   * -1 marks a return duration that was never configured; check for it before using the value as a
   * duration.
   */
  public static final int RETURN_DURATION_NOT_CONFIGURED = -1;

  public static final String GET_RETURNS = "returns";
  public static final String ORDER_APPROVAL = "order_approval";
  public static final String APPROVAL = "APPROVAL";
  public static final String PURCHASE_REFERENCE_ID = "purchase_ref_id";
  public static final String SALES_REFERENCE_ID = "sales_ref_id";
  public static final String MODIFIED_ORDERS_ONLY = "dirty_orders";
  public static final String UNSENT_ENTITIES = "unsent_entities";

  public static final String YES = "yes";
  public static final String MAP = "map";
  /**
   * Photo caps: 5 per entity, 1 per user.
   */
  public static final int PHOTO_LIMIT_ENTITY = 5;
  public static final int PHOTO_LIMIT_USER = 1;

  // Asset temperature status
  public static final int NORMAL_TEMP_VALUE = 0;
  public static final int LOW_TEMP_VALUE = 1;
  public static final int HIGH_TEMP_VALUE = 2;

  /**
   * Three temperature scales reuse the same small ints; the value 1 is LOW_TEMP_VALUE,
   * OVERALL_TEMP_STATUS_EXCURSION and TEMP_STATUS_ACTIVITY_INCURSION, so compare only against
   * constants from the same group.
   */
  public static final int OVERALL_TEMP_STATUS_NORMAL = 0;
  public static final int OVERALL_TEMP_STATUS_EXCURSION = 1;
  public static final int OVERALL_TEMP_STATUS_WARNING = 2;
  public static final int OVERALL_TEMP_STATUS_ALARM = 3;

  /**
   * This scale has five levels from 0 to 4. Incursion takes 1, which pushes excursion to 2, so
   * these numbers do not line up with the overall scale.
   */
  public static final int TEMP_STATUS_ACTIVITY_NORMAL = 0;
  public static final int TEMP_STATUS_ACTIVITY_INCURSION = 1;
  public static final int TEMP_STATUS_ACTIVITY_EXCURSION = 2;
  public static final int TEMP_STATUS_ACTIVITY_WARNING = 3;
  public static final int TEMP_STATUS_ACTIVITY_ALARM = 4;

  /**
   * Each export kind holds lowercase text returned by getType(). valueOf takes the upper-case
   * constant name, not that text, so finding a kind by its text means looping over values().
   */
  public enum ExportType {

    ORDERS("orders"),
    TRANSACTIONS("transactions"),
    INVENTORY("inventory");

    public String type;

    ExportType(String type) {
      this.type = type;
    }

    public String getType() {
      return this.type;
    }
  }
}
