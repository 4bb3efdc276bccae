/*
 * Holds the service base address, two web page links, endpoint file names grouped under Path, and
 * request parameter keys grouped under Parameter. Nothing here is computed; every entry is a fixed
 * string read by other classes.
 */
package com.sr.flink.sa.visitus.utils;

/**
 * This class contains all the constants of the URL's.
 * 
 */
public class URLConstants {
    public static final String BASE_URL = "https://api-host.example/author/xmlservicedev";
    public static final String LIST_BUSSINESS_LINK = "http://info-site.example/directory-upload-form/";
    public static final String MORE_APPS_LINK = "http://info-site.example/info-directories/";

    /**
     * Fields of an interface are implicitly public static final, so each entry is a compile-time
     * constant read as URLConstants.Path.NAME without creating any object.
     */
    public interface Path {
        String GET_TOWN_SPECIAL_API = "getTownCatSpecials.php";
        String GET_NEARBY_ESTABLISHMENT_API = "getNearByEstablishments.php";
        String GET_TOWN_DATA_API = "getNearestTownCountry.php";
        String ALL_CATEGORIES = "getAllCategories.php";
        String ALL_CATEGORIES_SPECIAL = "getSpecialCategories.php";
        String GET_ESTABLISHMENT_API = "getTownCatEstablishments.php";
        String GET_SUBCATEGORIES = "getAllSubcategories.php";
        String WEATHER_API = "getTownWheather.php";
        String GET_EVENTS_API = "getEvents.php";
        String GET_EST_SPECIAL_API = "getEstablishmentSpecials.php";
        String GET_EST_EVENT_API = "getEstablishmentEvents.php";
        String GET_EMERGENCY_SERVICES_API = "getEmergencyServices.php";
        String GET_FAVOURITE_ESTABLISHMENT_API = "getFavoriteEstablishments.php";
        String ADD_TO_FAVOURITE_EST_API = "add_rating.php";
        String ADD_TO_FAVOURITE_SUBCAT_API = "add_to_favorite.php";
        String REGISTER_DEVICE_ID_API = "register_device.php";
        String SET_CATEGORY_ORDER = "add_main_categories_order.php";
        String GET_LOCATION = "getAllCountries.php";

        /**
         * GET_CITY and GET_LOCATION hold the same endpoint name, so editing one leaves the other
         * unchanged.
         */
        String GET_CITY = "getAllCountries.php";

    }

    /**
     * Keys for request parameters; the same static-constant rule as Path applies here.
     */
    public interface Parameter {
        String CITY = "CityId";
        String TOWN_ID = "town_id";
        String DEVICE_ID = "device_id";
        String MMID = "mmid";
        String INDEX = "index";
        /**
         * MMID_SMALL equals MMID, and MID_SMALL equals MID, so either name of a pair sends the
         * same key.
         */
        String MMID_SMALL = "mmid";
        String MID = "mid";
        String MID_SMALL = "mid";
        String TOWN_NAME = "town_name";
        String CATEGORY_ID = "category_id";
        String ESTABLISHMENT_ID = "establishment_id";
        String MAIN_CATEGORY_ID = "main_category_id";
        String SMALL_TYPE = "type";
        String DEVICE_UID = "deviceuid";
        String DEVICE_TOKEN = "devicetoken";
        /**
         * DEVICEID ("deviceid"), DEVICE_ID ("device_id") and DEVICE_UID ("deviceuid") are three
         * distinct keys and cannot be swapped for one another.
         */
        String DEVICEID = "deviceid";
        String PLATFORM = "platform";
        String IS_EMERGENCY = "is_emergency";
        String IS_SPECIAL = "is_special";
        String ORDER_DETAILS = "order_details";
        String ACTION = "action";

        String CURRENT_LAT = "current_lat";
        /**
         * The key sent is "current_long", not "current_lng".
         */
        String CURRENT_LNG = "current_long";
    }



}
