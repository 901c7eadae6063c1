/*
 * The second step of a region picker: it lists the cities of one region and returns the chosen one
 * to the host activity. onCreate reads the region name and its city names from a sticky ListHolder
 * event on EventBus. onViewCreated binds the list. A city click sets result code RESULT_REGION
 * with the region and city joined under "regionName", then goes back.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.api.event.ListHolder;
import com.talritra.appstore.view.adapter.CityAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CityChooseFragment extends BaseFragment implements CityAdapter.OnCityClickListener {

    private RecyclerView recyclerView;
    private ArrayList<String> cityNames;
    private CityAdapter adapter;
    private String region;
    private static final int RESULT_REGION = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The region and its cities are handed over as a sticky event
        ListHolder listHolder = EventBus.getDefault().getStickyEvent(ListHolder.class);
        // The sticky event must already be posted when this fragment is created. It is read but
        // not removed here, so a recreated fragment sees the same values.
        region = listHolder.name;
        cityNames = listHolder.values;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_city_choose, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_city_name);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
            recyclerView.setLayoutManager(layoutManager);
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(region);
        // When the view is recreated, the existing adapter is reused and only its city list is
        // refreshed, so the listener is registered once.
        if (adapter == null) {
            adapter = new CityAdapter(getHostActivity(), cityNames);
            adapter.setOnCityClickListener(this);
        } else {
            adapter.setCities(cityNames);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCityClick(String cityName) {
        // Joined with no separator: region "A" and city "B" give "AB".
        String regionName = region + cityName;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("regionName", regionName);
        intent.putExtras(bundle);
        getHostActivity().setResult(RESULT_REGION, intent);
        getHostActivity().onBackPressed();
    }
}
