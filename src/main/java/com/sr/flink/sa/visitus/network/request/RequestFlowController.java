/*
 * Turns a numeric flow id plus a Bundle of arguments into one asynchronous server request, and
 * reports the outcome back to an IFlowUI. requestFlow picks a private method by id. For most flows
 * that method first tells the UI the operation started, then builds a typed completion callback
 * and a request object and calls execute on it. Every callback captures its flowId and forwards
 * the RequestResult to onOperationEnded, reading the shared mFlowUI field only at completion time.
 * After onDestroy clears that field, notifications for requests still in flight are dropped.
 */
package com.sr.flink.sa.visitus.network.request;

import android.content.Context;
import android.os.Bundle;

import com.sr.flink.sa.visitus.model.CategoryData;
import com.sr.flink.sa.visitus.model.City;
import com.sr.flink.sa.visitus.model.CountryListData;
import com.sr.flink.sa.visitus.model.DeviceData;
import com.sr.flink.sa.visitus.model.EmergencyData;
import com.sr.flink.sa.visitus.model.EstablishmentData;
import com.sr.flink.sa.visitus.model.EventsData;
import com.sr.flink.sa.visitus.model.SearchSubcategoryData;
import com.sr.flink.sa.visitus.model.SimpleStatusData;
import com.sr.flink.sa.visitus.model.SpecialData;
import com.sr.flink.sa.visitus.model.TownData;
import com.sr.flink.sa.visitus.model.WeatherData;
import com.sr.flink.sa.visitus.network.IFlowController;
import com.sr.flink.sa.visitus.network.IFlowUI;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

/**
 * The flow id constants used in the switch, such as GET_CITY, are inherited from IFlowController.
 * Because they serve as case labels, they must be compile-time int constants there.
 */
public class RequestFlowController implements IFlowController {

    /**
     * Receiver of start and end notifications. It may be null, so every use below is guarded. It
     * is read inside each callback rather than copied into it, so clearing it also silences
     * pending requests.
     */
    protected IFlowUI mFlowUI;
    /**
     * Only set by the two-argument constructor. With the one-argument constructor it stays null,
     * and getLocations hands that null to its request.
     */
    protected Context mContext;

    /**
     * Leaves mContext null, which only affects GET_LOCATIONS, the one flow here that passes a
     * context to its request.
     */
    public RequestFlowController(IFlowUI flowUI) {
        this.mFlowUI = flowUI;
    }

    public RequestFlowController(Context context, IFlowUI flowUI) {
        this.mFlowUI = flowUI;
        this.mContext = context;
    }

    /**
     * Dispatches by id. With a null bundle nothing is started and the UI gets no callback at all,
     * not even an end event. An id without a case is ignored the same way. Every request therefore
     * receives a non-null bundle, so the request classes can call getString on it directly, though
     * a missing key still yields null.
     */
    public void requestFlow(int flowId, Bundle bundle) {
        if (bundle != null) {
            switch (flowId) {


                // getCity is handed the bundle but ignores it; the bundle only has to be non-null
                // to pass the guard above.
                case GET_CITY:
                    getCity(flowId, bundle);
                    break;
                case GET_ALL_CATEGORIES:
                    getCategoriesData(flowId, bundle);
                    break;
                case GET_ALL_CATEGORIES_SPECIAL:
                    getCategoriesSpecialData(flowId, bundle);
                    break;
                case GET_WEATHER_DATA:
                    getWeatherData(flowId, bundle);
                    break;
                case GET_ESTABLISHMENT_DATA:
                    getEstablishMentData(flowId, bundle);
                    break;
                case GET_TOWN_DATA:
                    getTownData(flowId, bundle);
                    break;
                case GET_ERS_DATA:
                    getEmergencyServices(flowId, bundle);
                    break;
                case GET_SPECIAL_DATA:
                    getSpecialData(flowId, bundle);
                    break;
                case GET_EVENTS_DATA:
                    getEventsData(flowId, bundle);
                    break;
                case GET_FAVOURITE_EST_DATA:
                    getFavouriteEstablishmentData(flowId, bundle);
                    break;
                case SET_DEVICE_ID:
                    setDeviceId(flowId, bundle);
                    break;
                case ADD_FAV_SUBCATEGORY:
                    addFavouriteSubcategoryData(flowId, bundle);
                    break;
                case ADD_FAV_ESTABLISHMENT:
                    addFavouriteEstablishmentData(flowId, bundle);
                    break;
                case GET_ESTABLISHMENT_SPECIALS:
                    getEstablishmentAllSpecialData(flowId, bundle);
                    break;
                case GET_ESTABLISHMENT_EVENTS:
                    getEstablishmentAllEventsData(flowId, bundle);
                    break;

                case GET_NEARBY_ESTABLISHMENTS:
                    getNearByEstablishMentData(flowId, bundle);
                    break;

                case SET_CATEGORY_ORDER:
                    setCategoryOrderList(flowId, bundle);
                    break;
                case GET_SUBCATEGORIES:
                    getSubCategoriesData(flowId, bundle);
                    break;

                // GET_LOCATIONS is the only case whose handler uses mContext.
                case GET_LOCATIONS:
                    getLocations(flowId, bundle);
                    break;

            }
        }
    }

    /**
     * Returns null for every id; results reach the UI only through IFlowUI.onOperationEnded.
     */
    public RequestResult getResponseObject(int flowId) {
        return null;
    }

    public void onDestroy() {
        // Running requests are not cancelled. Their callbacks later find mFlowUI null and do
        // nothing.
        this.mFlowUI = null;
    }

    /**
     * Sends the bundle to DeviceIdRequest. No onOperationStarted is sent for this flow, so the UI
     * only sees the end event, carrying a DeviceData result.
     */
    private void setDeviceId(final int flowId, Bundle bundle) {

        // The anonymous callback holds this controller and the final flowId, so the id given to
        // onOperationEnded is the same id that started the request.
        final VisitUsRequestTask.IRequestStatus<DeviceData> requestStatus = new VisitUsRequestTask.IRequestStatus<DeviceData>() {

            @Override
            public void onRequestCompleted(RequestResult<DeviceData> mdata) {
                // Checked when the request completes, not when the callback is created, so a
                // result arriving after onDestroy is discarded.
                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        DeviceIdRequest request = new DeviceIdRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    /**
     * Fetches an array of City objects. Like setDeviceId it sends no start event, and CityRequest
     * is built from the id and callback alone.
     */
    private void getCity(final int flowId, Bundle bundle) {
        final VisitUsRequestTask.IRequestStatus<City[]> requestStatus = new VisitUsRequestTask.IRequestStatus<City[]>() {

            @Override
            public void onRequestCompleted(RequestResult<City[]> mdata) {
                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        CityRequest request = new CityRequest(flowId, requestStatus);
        request.execute();
    }

    /**
     * The start event uses the incoming flowId while the request is built with the GET_LOCATIONS
     * constant. This method is only reached from the GET_LOCATIONS case, so the two values are
     * equal.
     */
    private void getLocations(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<CountryListData> requestStatus = new VisitUsRequestTask.IRequestStatus<CountryListData>() {

            @Override
            public void onRequestCompleted(RequestResult<CountryListData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };

        // Context and bundle come first in this constructor, unlike the other request
        // constructors, which take the id and callback first.
        GetLocationRequest request = new GetLocationRequest(mContext, bundle, GET_LOCATIONS, requestStatus);
        request.execute();
    }

    /**
     * CategoriesRequest yields CategoryData. getCategoriesSpecialData below uses the same result
     * type and callback shape, differing only in the request class.
     */
    private void getCategoriesData(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<CategoryData> requestStatus = new VisitUsRequestTask.IRequestStatus<CategoryData>() {

            @Override
            public void onRequestCompleted(RequestResult<CategoryData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        CategoriesRequest request = new CategoriesRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    private void getCategoriesSpecialData(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<CategoryData> requestStatus = new VisitUsRequestTask.IRequestStatus<CategoryData>() {

            @Override
            public void onRequestCompleted(RequestResult<CategoryData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        CategoriesSpecialRequest request = new CategoriesSpecialRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    /**
     * The bundle must carry town_name, the only value WeatherRequest sends.
     */
    private void getWeatherData(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<WeatherData> requestStatus = new VisitUsRequestTask.IRequestStatus<WeatherData>() {

            @Override
            public void onRequestCompleted(RequestResult<WeatherData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        WeatherRequest request = new WeatherRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    /**
     * Fetches EstablishmentData through EstablishmentRequest, passing the whole bundle through
     * unchanged.
     */
    private void getEstablishMentData(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<EstablishmentData> requestStatus = new VisitUsRequestTask.IRequestStatus<EstablishmentData>() {

            @Override
            public void onRequestCompleted(RequestResult<EstablishmentData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        EstablishmentRequest request = new EstablishmentRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    /**
     * Shares the EstablishmentData result type with getEstablishMentData and
     * getFavouriteEstablishmentData, so the UI must tell these apart by the flowId it receives.
     */
    private void getNearByEstablishMentData(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<EstablishmentData> requestStatus = new VisitUsRequestTask.IRequestStatus<EstablishmentData>() {

            @Override
            public void onRequestCompleted(RequestResult<EstablishmentData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        EstablishmentNearByRequest request = new EstablishmentNearByRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    /**
     * TownDataRequest adds current_lat, current_long and town_id only when each is non-empty, so
     * the bundle may hold any subset of them.
     */
    private void getTownData(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<TownData> requestStatus = new VisitUsRequestTask.IRequestStatus<TownData>() {

            @Override
            public void onRequestCompleted(RequestResult<TownData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        TownDataRequest request = new TownDataRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    /**
     * Served by ErsRequest; the result arrives as EmergencyData.
     */
    private void getEmergencyServices(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<EmergencyData> requestStatus = new VisitUsRequestTask.IRequestStatus<EmergencyData>() {

            @Override
            public void onRequestCompleted(RequestResult<EmergencyData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        ErsRequest request = new ErsRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    /**
     * SpecialRequest reads town_id, current_lat, current_long, category_id, deviceid and index
     * from the bundle as strings.
     */
    private void getSpecialData(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<SpecialData> requestStatus = new VisitUsRequestTask.IRequestStatus<SpecialData>() {

            @Override
            public void onRequestCompleted(RequestResult<SpecialData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        SpecialRequest request = new SpecialRequest(flowId, requestStatus, bundle);
        // execute is reachable from here because SpecialRequest overrides it as protected inside
        // this same package.
        request.execute();
    }

    /**
     * getEstablishmentAllEventsData also yields EventsData, so the flowId is what separates the
     * two event flows.
     */
    private void getEventsData(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<EventsData> requestStatus = new VisitUsRequestTask.IRequestStatus<EventsData>() {

            @Override
            public void onRequestCompleted(RequestResult<EventsData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        EventRequest request = new EventRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    /**
     * The third flow producing EstablishmentData, served by EstablishmentFavouriteRequest.
     */
    private void getFavouriteEstablishmentData(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<EstablishmentData> requestStatus = new VisitUsRequestTask.IRequestStatus<EstablishmentData>() {

            @Override
            public void onRequestCompleted(RequestResult<EstablishmentData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        EstablishmentFavouriteRequest request = new EstablishmentFavouriteRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    /**
     * Both add-favourite flows return SimpleStatusData, so the UI distinguishes them by flowId.
     */
    private void addFavouriteSubcategoryData(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<SimpleStatusData> requestStatus = new VisitUsRequestTask.IRequestStatus<SimpleStatusData>() {

            @Override
            public void onRequestCompleted(RequestResult<SimpleStatusData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        AddFavouriteSubCategoryRequest request = new AddFavouriteSubCategoryRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    private void addFavouriteEstablishmentData(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<SimpleStatusData> requestStatus = new VisitUsRequestTask.IRequestStatus<SimpleStatusData>() {

            @Override
            public void onRequestCompleted(RequestResult<SimpleStatusData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        AddFavouriteEstablishmentRequest request = new AddFavouriteEstablishmentRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    /**
     * Uses the same SpecialData result type as getSpecialData but a different request class,
     * EstablishmentAllSpecialRequest.
     */
    private void getEstablishmentAllSpecialData(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<SpecialData> requestStatus = new VisitUsRequestTask.IRequestStatus<SpecialData>() {

            @Override
            public void onRequestCompleted(RequestResult<SpecialData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        EstablishmentAllSpecialRequest request = new EstablishmentAllSpecialRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    private void getEstablishmentAllEventsData(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<EventsData> requestStatus = new VisitUsRequestTask.IRequestStatus<EventsData>() {

            @Override
            public void onRequestCompleted(RequestResult<EventsData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        EstablishmentAllEventRequest request = new EstablishmentAllEventRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    /**
     * The callback is typed for EmergencyData, the same type getEmergencyServices delivers. The id
     * passed on is SET_CATEGORY_ORDER, which is how the UI separates the two.
     */
    private void setCategoryOrderList(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<EmergencyData> requestStatus = new VisitUsRequestTask.IRequestStatus<EmergencyData>() {

            @Override
            public void onRequestCompleted(RequestResult<EmergencyData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        CategoryOrderRequest request = new CategoryOrderRequest(flowId, requestStatus, bundle);
        request.execute();
    }

    /**
     * SubCategoriesRequest reads current_lat, current_long and is_special from the bundle.
     */
    private void getSubCategoriesData(final int flowId, Bundle bundle) {
        if (mFlowUI != null)
            mFlowUI.onOperationStarted(flowId);

        final VisitUsRequestTask.IRequestStatus<SearchSubcategoryData> requestStatus = new VisitUsRequestTask.IRequestStatus<SearchSubcategoryData>() {

            @Override
            public void onRequestCompleted(RequestResult<SearchSubcategoryData> mdata) {

                if (mFlowUI != null) {
                    mFlowUI.onOperationEnded(flowId, mdata);
                }
            }
        };
        SubCategoriesRequest request = new SubCategoriesRequest(flowId, requestStatus, bundle);
        request.execute();
    }

}
