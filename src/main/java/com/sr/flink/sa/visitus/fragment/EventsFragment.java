/*
 * Loads the town's events and marks each event day on a calendar that spans a year either side of
 * today; tapping a marked day opens the list of that day's events. getDataFromServer sends the
 * stored town, device and location values. onOperationEnded parses each event's date, tags the
 * event with its day string and rebuilds the calendar with one selected date per day. Because the
 * picker runs in MULTIPLE mode, tapping a marked day unselects it, and onDateUnselected gathers
 * the matching events and starts Event_List_Activity. The host MainActivity can call back through
 * ViewAllEventsListener to redraw the calendar, which restores any day a tap unselected, or to
 * list all events.
 */
package com.sr.flink.sa.visitus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.activity.Event_List_Activity;
import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.adapter.ErsListAdapter;
import com.sr.flink.sa.visitus.interfaces.ViewAllEventsListener;
import com.sr.flink.sa.visitus.model.EventsData;
import com.sr.flink.sa.visitus.network.IFlowController;
import com.sr.flink.sa.visitus.network.IFlowUI;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.network.request.RequestFlowController;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EventsFragment extends Fragment
        implements AdapterView.OnItemClickListener, IFlowUI, CalendarPickerView.OnDateSelectedListener,
        ViewAllEventsListener {

    private ProgressBar mProgress;
    private Activity mActivity;
    private CalendarPickerView calendarView;
    private ErsListAdapter mAdapter;
    /**
     * One Date per distinct event day, in reply order; these are the days selected on the
     * calendar.
     */
    ArrayList<Date> datesList = new ArrayList<Date>();
    /**
     * One day string per event with a parseable date, duplicates included; onDateUnselected checks
     * a tapped day against it.
     */
    ArrayList<String> dateStringList = new ArrayList<String>();
    /**
     * Replaced by each successful reply; each entry with a parseable date also gets its only_date
     * set to its day string.
     */
    ArrayList<EventsData.Data> mEventsList = new ArrayList<EventsData.Data>();
    List mlistAppInfo = new ArrayList();
    private TextView mViewAllTv;
    private Context mContext;
    RequestFlowController mController;

    public EventsFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment.
     * The parameters are currently unused.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EventsFragment.
     */
    public static EventsFragment newInstance(String param1, String param2) {
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        mContext = context;
        // Registering here lets MainActivity reach this fragment through ViewAllEventsListener;
        // with any other host those callbacks are not wired up.
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).mEventListener = this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.event_calandar_layout, container, false);

        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        calendarView = (CalendarPickerView) v.findViewById(R.id.calendar_view);
        mViewAllTv = (TextView) v.findViewById(R.id.view_all_tv);
        mViewAllTv.setVisibility(View.GONE);
        mViewAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no events loaded the tap does nothing.
                if (mEventsList.size() > 0) {
                    Intent eventIntent = new Intent(mActivity, Event_List_Activity.class);
                    eventIntent.putExtra("data", mEventsList);
                    eventIntent.putExtra("name", "event");

                    mActivity.startActivity(eventIntent);
                }
            }
        });

        // datesList is empty on first creation, so the calendar starts with no marks; on a
        // recreated view it shows the days from the last reply.
        setCalendarView(datesList);
        return v;
    }

    /**
     * The calendar covers one year back to one year ahead of now. MULTIPLE mode lets a tap on a
     * highlighted event date unselect it, which is what opens that day's events in
     * onDateUnselected. Only dates from the first day up to the day before the last are selected,
     * since the picker throws for any date outside its range.
     */
    private void setCalendarView(ArrayList<Date> dates) {
        System.out.println(" setCalendarView");
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        // Days are compared as zero-padded yyyy-MM-dd strings, whose text order matches calendar
        // order, so the time of day never decides whether a date is in range.
        String firstDay = convertDateToString(lastYear.getTime());
        String endDay = convertDateToString(nextYear.getTime());
        ArrayList<Date> inRange = new ArrayList<Date>();
        for (Date d : dates) {
            String day = convertDateToString(d);
            if (day.compareTo(firstDay) >= 0 && day.compareTo(endDay) < 0) {
                inRange.add(d);
            }
        }

        // Any cell decorators are cleared before the picker is initialised again.
        calendarView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        calendarView.init(lastYear.getTime(), nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .withSelectedDates(inRange);

        calendarView.setOnDateSelectedListener(this);

    }

    /**
     * Parses a full date-time in the default time zone; any parse failure is printed and null is
     * returned, which callers treat as an event with no date.
     */
    public Date convertStringToDate(String dateString) {
        Date date = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = df.parse(dateString);
        } catch (Exception ex) {
            System.out.println(ex);
        }
        return date;
    }

    /**
     * Keeps only the day part of the date; if formatting throws, the exception is printed and null
     * is returned.
     */
    public String convertDateToString(Date date) {
        String dateString = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateString = df.format(date);
        } catch (Exception ex) {
            System.out.println(ex);
        }
        return dateString;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every activity creation, so a recreated view sends the request again.
        getDataFromServer();
    }

    public void getDataFromServer() {
        // Missing preferences are sent as empty strings.
        String townId = Preference_Manager.readString(mActivity, "TOWN_ID", "");
        String deviceId = Preference_Manager.readString(mActivity, "device_id", "");
        String lat = Preference_Manager.readString(mActivity, "LAT", "");
        String lng = Preference_Manager.readString(mActivity, "LONG", "");

        Bundle inputParams = new Bundle();
        inputParams.putString("town_id", townId);
        inputParams.putString("deviceid", deviceId);
        inputParams.putString("current_lat", lat);
        inputParams.putString("current_long", lng);
        mController = new RequestFlowController(mContext, this);
        mController.requestFlow(IFlowController.GET_EVENTS_DATA, inputParams);
    }

    @Override
    public void onOperationStarted(int flowId) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onOperationEnded(int flowId, RequestResult result) {

        if (!isRemoving()) {
            mProgress.setVisibility(View.GONE);
            if (null != result) {
                // Replies for other flows and failed requests are ignored, leaving the previous
                // events and calendar in place.
                if (!result.isRequestFailed() && IFlowController.GET_EVENTS_DATA == flowId) {
                    EventsData response = (EventsData) result.getRequestResponse();
                    if (null != response && "true".equals(response.success)) {
                        mEventsList = (ArrayList<EventsData.Data>) response.data;

                        // datesList and dateStringList are rebuilt from each reply, so a request
                        // sent again when the view is recreated does not add its dates twice.
                        datesList.clear();
                        dateStringList.clear();
                        // Example: three events, two of them on the same day, give three entries
                        // in dateStringList but two dates in datesList. An event whose date fails
                        // to parse gets no only_date and is never matched by a tapped day, though
                        // it still appears in the full events list.
                        for (int i = 0; i < mEventsList.size(); i++) {
                            Date d = convertStringToDate(mEventsList.get(i).event_datetime);
                            if (d != null) {
                                String datestring = convertDateToString(d);

                                // Each day is selected once: in MULTIPLE mode selecting a day again
                                // unselects it.
                                if (!dateStringList.contains(datestring)) {
                                    datesList.add(d);
                                }
                                dateStringList.add(datestring);
                                mEventsList.get(i).only_date = datestring;
                            }
                        }

                        // The calendar is rebuilt only after a successful reply.
                        setCalendarView(datesList);
                    }
                }
            }
        }
    }

    @Override
    public void onDateSelected(Date date) {
        // Tapping a day that is not marked selects it, and nothing opens for it.
        System.out.println(" checked onDateSelected :: " + date);
    }

    @Override
    public void onDateUnselected(Date date) {
        ArrayList<EventsData.Data> tempList = new ArrayList<EventsData.Data>();
        String tempDateString = convertDateToString(date);
        // A tap on an unmarked day that an earlier tap selected also lands here; it is ignored
        // unless an event falls on that day.
        boolean checked = dateStringList.contains(tempDateString);
        System.out.println(" checked onDateUnselected :: " + checked + " " + tempDateString);

        if (checked) {
            for (int i = 0; i < mEventsList.size(); i++) {

                // Matching on the only_date tag set in onOperationEnded collects every event on
                // the tapped day, in reply order.
                if (tempDateString.equals(mEventsList.get(i).only_date)) {
                    tempList.add(mEventsList.get(i));
                }
            }
            System.out.println(" event list :: " + tempList.size());

            Intent eventIntent = new Intent(mActivity, Event_List_Activity.class);
            eventIntent.putExtra("data", tempList);
            eventIntent.putExtra("name", "event");
            // The tapped day stays unselected after this; a redraw through updateCalandarView or a
            // result with request code 101 marks it again.
            mActivity.startActivityForResult(eventIntent, 1002);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 redraws the calendar from datesList; other codes are only logged.
        if (requestCode==101){
            setCalendarView(datesList);
        }
        System.out.println("onActivityResult EventFragment"+requestCode);
    }

    @Override
    public void updateCalandarView() {

        // With no event days loaded, the calendar is left as it is.
        if (datesList.size() > 0) {
            setCalendarView(datesList);
        }
    }

    @Override
    public void onClickSearchForEvents() {
        // Same as the view-all tap, except that an empty list shows a toast instead.
        if (mEventsList.size() > 0) {
            Intent eventIntent = new Intent(mActivity, Event_List_Activity.class);
            eventIntent.putExtra("data", mEventsList);
            eventIntent.putExtra("name", "event");

            mActivity.startActivity(eventIntent);
        } else {
            Toast.makeText(mContext, "No more events", Toast.LENGTH_SHORT).show();
        }
    }
}
