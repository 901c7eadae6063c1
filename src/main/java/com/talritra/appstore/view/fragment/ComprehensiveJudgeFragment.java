/*
 * Shows a fixed comprehensive-evaluation layout and sets the screen title from a string resource;
 * the layout is inflated once into rootView and reused on later onCreateView calls.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.view.base.BaseFragment;

/**
 * 综合评测
 */
public class ComprehensiveJudgeFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_comprehensive_judge,null);
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is read through the application's resources, not the fragment's context.
        setTitle(BaseApplication.getInstance().getResources().getString(R.string.comprehensive_evaluation));
    }
}
