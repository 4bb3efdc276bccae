package com.sr.flink.sa.visitus.fragment;

import android.app.Activity;

import com.sr.flink.sa.visitus.activity.Special_Activity;
import com.sr.flink.sa.visitus.network.IFlowController;

/**
 * Specials tab: the town's special categories (flow 3). A tapped sub-category opens its specials.
 */
public class Special_Fragment extends Directory_Fragment {

    public static Special_Fragment newInstance(String param1, String param2) {
        return new Special_Fragment();
    }

    @Override
    protected int getFlowId() {
        return IFlowController.GET_ALL_CATEGORIES_SPECIAL;
    }

    @Override
    protected Class<? extends Activity> getListActivity() {
        return Special_Activity.class;
    }
}
