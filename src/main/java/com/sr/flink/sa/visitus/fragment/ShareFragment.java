/*
 * Lists the installed apps that can receive a plain-text ACTION_SEND, and when a row is tapped
 * sends the share text directly to that app's activity. The text comes from the "data" argument,
 * which newInstance sets and onCreate reads. onCreateView builds the send intent, queries the
 * package manager into mlistAppInfo and hands that list to ShareListAdapter. onItemClick relies on
 * list positions matching mlistAppInfo indices.
 */
package com.sr.flink.sa.visitus.fragment;

import android.app.Activity;
import android.content.ComponentName;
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

import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.adapter.ShareListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends Fragment implements AdapterView.OnItemClickListener{

    private Intent mIntent ;
    private ListView mSocialListView;
    private ShareListAdapter mAdapter ;
    private Activity mActivity;
    private String shareText;


    List mlistAppInfo = new ArrayList<>();


    /**
     * Stores shareText under the "data" key, which onCreate reads back into shareText.
     */
    public static ShareFragment newInstance(String shareText, String param2) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putString("data", shareText);
        fragment.setArguments(args);
        return fragment;
    }
    public ShareFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shareText = getArguments().getString("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.share_layout, container, false);
        mSocialListView=(ListView) v.findViewById(R.id.social_lv);
        mSocialListView.setOnItemClickListener(this);

        // Runs before the adapter is built so it starts with the resolved apps. shareText is
        // already set because onCreate runs first.
        setQueryIntent(initIntent());

        mAdapter=new  ShareListAdapter(mActivity, mlistAppInfo);
        mSocialListView.setAdapter(mAdapter);
        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    protected Intent initIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        setIntentBody(intent);
        return intent;
    }
    protected void setIntentBody(Intent intent) {
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);

    }

    public void setQueryIntent(Intent intent) {
        mIntent = intent ;
        // With flags 0, this returns every activity that can handle the intent, one ResolveInfo
        // per entry.
        List<ResolveInfo>  resolveInfos = mActivity.getPackageManager().queryIntentActivities(mIntent, 0);
        // Clearing first stops a recreated view from listing each app twice.
        if(mlistAppInfo!=null)
            mlistAppInfo.clear();

        for(ResolveInfo ri : resolveInfos) {
            mlistAppInfo.add(ri);
        }



    }
    //Append the given 'resolveInfo' object to the app list and remove it from the list passed as 'list' param
    private void addPreAppList(ResolveInfo resolveInfo, List list) {
        if(resolveInfo!=null){
            mlistAppInfo.add(resolveInfo);
            list.remove(resolveInfo);
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfo rInfo = (ResolveInfo)mlistAppInfo.get(position);
        if (rInfo != null) {

            ComponentName componentName = new ComponentName(rInfo.activityInfo.packageName, rInfo.activityInfo.name);
            // Copies the query intent, reapplies the body with the current shareText, and sets the
            // component so the intent opens that one activity without a chooser.
            Intent localIntent = new Intent(mIntent);
            setIntentBody(localIntent);
            localIntent.setComponent(componentName);
            startActivity(localIntent);
        }
    }
}
