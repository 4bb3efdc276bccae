/*
 * Shows the town's emergency service categories in a list, loaded from the server once the host
 * activity is created. getDataFromServer sends the stored town id through a RequestFlowController,
 * with this fragment as the callback. onOperationEnded then either hands the reply's entries to
 * the adapter or shows an error text. mEmergencyList is both the list the adapter displays and the
 * one onItemClick indexes, so a tap opens Establishment_Activity with the id and name of the row
 * at that position.
 */
package com.sr.flink.sa.visitus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.activity.Establishment_Activity;
import com.sr.flink.sa.visitus.adapter.ErsListAdapter;
import com.sr.flink.sa.visitus.model.EmergencyData;
import com.sr.flink.sa.visitus.network.IFlowController;
import com.sr.flink.sa.visitus.network.IFlowUI;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.network.request.RequestFlowController;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ERSFragment extends Fragment implements AdapterView.OnItemClickListener, IFlowUI {
	private TextView mErrorTv;
	private ProgressBar mProgress;
	private ListView mErsListView;
	private Activity mActivity;
	/**
	 * Starts empty and is replaced as a whole by a successful reply; the adapter gets the same
	 * list, so row positions match indices here.
	 */
	List<EmergencyData.Data> mEmergencyList = new ArrayList<EmergencyData.Data>();
	private ErsListAdapter mAdapter;
	List mlistAppInfo = new ArrayList();
	private Context mContext;

	RequestFlowController mController;

	public ERSFragment() {
		// Required empty public constructor
	}

	/**
	 * Factory method to create a new instance of this fragment.
	 * The parameters are currently unused.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment ERSFragment.
	 */
	public static ERSFragment newInstance(String param1, String param2) {
		ERSFragment fragment = new ERSFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// The cast needs the host to be an Activity; any other Context throws ClassCastException
		// here.
		mActivity = (Activity) context;
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.ers_layout_fragment, container, false);

		mErrorTv = (TextView) v.findViewById(R.id.error_tv);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		mErsListView = (ListView) v.findViewById(R.id.ers_lv);

		mErsListView.setOnItemClickListener(this);
		// The adapter is built on whatever mEmergencyList holds now: empty on first creation, or
		// the last loaded list if the view is recreated.
		mAdapter = new ErsListAdapter(mActivity, mEmergencyList);
		mErsListView.setAdapter(mAdapter);
		return v;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request starts only after onCreateView, because onOperationEnded writes to the
		// progress bar, adapter and error text created there.
		getDataFromServer();
	}

	public void getDataFromServer() {
		String townId = Preference_Manager.readString(mActivity, "TOWN_ID", "");

		Bundle inputParams = new Bundle();
		inputParams.putString("town_id", townId);
		mController = new RequestFlowController(mContext, this);
		mController.requestFlow(IFlowController.GET_ERS_DATA, inputParams);
	}

	@Override
	public void onOperationStarted(int flowId) {

	}
	/**
	 * A null ResolveInfo is ignored; otherwise it moves from list into mlistAppInfo.
	 */
	private void addPreAppList(ResolveInfo resolveInfo, List list)
	{
		if (resolveInfo != null)
		{
			this.mlistAppInfo.add(resolveInfo);
			list.remove(resolveInfo);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent detailIntent = new Intent(mContext, Establishment_Activity.class);
		// position indexes mEmergencyList directly, which relies on it being the list the adapter
		// shows.
		detailIntent.putExtra("data", mEmergencyList.get(position).category_id);
		detailIntent.putExtra("name", mEmergencyList.get(position).category_name);

		mContext.startActivity(detailIntent);
	}

	@Override public void onOperationEnded(int flowId, RequestResult result) {
		// A reply that arrives while the fragment is being removed is dropped. A null result or a
		// failed request leaves the list as it was and shows no error, though the progress bar is
		// still hidden.
		if (!isRemoving()) {
			mProgress.setVisibility(View.GONE);
			if (null != result) {
				if (!result.isRequestFailed()) {
					EmergencyData response = (EmergencyData) result.getRequestResponse();
					if (null != response && "true".equals(response.success)) {
						// Arrays.asList wraps the reply's array in a fixed-size list backed by it,
						// so the adapter and onItemClick see exactly those entries in array order.
						mEmergencyList = Arrays.asList(response.data);
						mAdapter.setData(mEmergencyList);
						mAdapter.notifyDataSetChanged();
					} else {
						// When the reply is missing or not successful, the first entry's error
						// text is shown if there is one; otherwise the error view keeps its layout
						// text.
						if (response!=null && response.data.length>0){
							mErrorTv.setText(response.data[0].error);
						}

						mErrorTv.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
