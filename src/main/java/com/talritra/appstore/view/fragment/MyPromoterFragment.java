/*
 * Shows the promoter page by inflating its layout once into rootView and setting the title from a
 * string resource in onViewCreated; onCreateView returns super.onCreateView's result rather than
 * rootView directly.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.view.base.BaseFragment;

public class MyPromoterFragment extends BaseFragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView =  inflater.inflate(R.layout.fragment_my_promoter, null);
            initViews();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Has no body, so the layout is used exactly as inflated.
     */
    private void initViews(){

    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setTitle(BaseApplication.getContext().getResources().getString(R.string.my_promoter));
        super.onViewCreated(view, savedInstanceState);
    }

}
