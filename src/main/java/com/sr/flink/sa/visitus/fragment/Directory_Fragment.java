package com.sr.flink.sa.visitus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.activity.Establishment_Activity;
import com.sr.flink.sa.visitus.model.CategoryData;
import com.sr.flink.sa.visitus.model.MainCategoryData;
import com.sr.flink.sa.visitus.model.SubCategoryData;
import com.sr.flink.sa.visitus.network.IFlowController;
import com.sr.flink.sa.visitus.network.IFlowUI;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.network.request.RequestFlowController;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

/**
 * Directory tab: the town's categories (flow 2) with their sub-categories. A tapped sub-category
 * opens its establishment list.
 */
public class Directory_Fragment extends Fragment implements IFlowUI, ExpandableListView.OnChildClickListener {

    private ProgressBar mProgress;
    private ExpandableListView mCategoryListView;
    private MainCategoryData[] mCategories = new MainCategoryData[0];
    private CategoryAdapter mAdapter;
    Activity mActivity;
    RequestFlowController mController;

    public static Directory_Fragment newInstance(String param1, String param2) {
        return new Directory_Fragment();
    }

    /**
     * Flow that fetches the categories.
     */
    protected int getFlowId() {
        return IFlowController.GET_ALL_CATEGORIES;
    }

    /**
     * Screen that lists a sub-category's entries.
     */
    protected Class<? extends Activity> getListActivity() {
        return Establishment_Activity.class;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_directory, container, false);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        mCategoryListView = (ExpandableListView) v.findViewById(R.id.category_lv);
        mAdapter = new CategoryAdapter();
        mCategoryListView.setAdapter(mAdapter);
        mCategoryListView.setOnChildClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle inputParams = new Bundle();
        inputParams.putString("device_id", Preference_Manager.readString(mActivity, "device_id", ""));
        inputParams.putString("town_id", Preference_Manager.readString(mActivity, "TOWN_ID", ""));
        mController = new RequestFlowController(mActivity, this);
        mController.requestFlow(getFlowId(), inputParams);
    }

    @Override
    public void onOperationStarted(int flowId) {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOperationEnded(int flowId, RequestResult result) {
        if (!isAdded()) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        if (result != null && !result.isRequestFailed()) {
            CategoryData response = (CategoryData) result.getRequestResponse();
            if (response != null && "true".equals(response.success) && response.data != null) {
                mCategories = response.data;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        SubCategoryData subCategory = (SubCategoryData) mAdapter.getChild(groupPosition, childPosition);
        Intent listIntent = new Intent(mActivity, getListActivity());
        listIntent.putExtra("data", subCategory.category_id);
        listIntent.putExtra("name", subCategory.category_name);
        startActivity(listIntent);
        return true;
    }

    /**
     * Main categories as groups, their sub-categories as children.
     */
    private class CategoryAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mCategories.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mCategories[groupPosition].subcategories == null ? 0 : mCategories[groupPosition].subcategories.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mCategories[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mCategories[groupPosition].subcategories.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return row(convertView, parent, android.R.layout.simple_expandable_list_item_1,
                    mCategories[groupPosition].main_category_name);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return row(convertView, parent, android.R.layout.simple_list_item_1,
                    ((SubCategoryData) getChild(groupPosition, childPosition)).category_name);
        }

        private View row(View convertView, ViewGroup parent, int layout, String text) {
            View row = convertView != null ? convertView : mActivity.getLayoutInflater().inflate(layout, parent, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(text);
            return row;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
