/*
 * Shows how an amount splits across two or three categories, as text rows of value and percentage
 * plus a donut chart with a title and the total in its hole. onCreateView reads titles and values
 * from the arguments and sums them into total before initViews fills the rows and hands off to
 * setupChart and then loadChartData, since the percentages, the center text and the all-zero case
 * all read total. The arguments must hold at least two values and two titles.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.view.base.BaseFragment;

import java.util.ArrayList;

public class AssetsPieChartFragment extends BaseFragment {

	private PieChart chart;
	private int[] values = new int[0];
	private String[] categoryTitles;
	private int total;
	private String chartTitle;
	private String pieTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		chartTitle = bundle.getString("title");
		pieTitle = bundle.getString("title_pie_chart");
		categoryTitles = bundle.getStringArray("category_titles");
		values = bundle.getIntArray("values");

		if (values != null) {

			// Total feeds the row percentages, the center text and the all-zero check in
			// loadChartData.
			for (int value : values) {
				total += value;
			}
		}

		// Rows and chart are built only on the first call; later calls return the same rootView.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_assets_pie_chart,
					null);
			initViews();
			super.onCreateView(inflater, container, savedInstanceState);
		}

		return rootView;
	}

	@SuppressWarnings("deprecation")
	private void initViews() {

		((TextView) rootView.findViewById(R.id.tv_title1))
				.setText(categoryTitles[0]);
		((TextView) rootView.findViewById(R.id.tv_value1))
				.setText(AppUtils.formatPriceFen(values[0]));
		((TextView) rootView.findViewById(R.id.tv_percentage1))
				.setText(AppUtils.formatPercent(values[0], total));

		((TextView) rootView.findViewById(R.id.tv_title2))
				.setText(categoryTitles[1]);
		((TextView) rootView.findViewById(R.id.tv_value2))
				.setText(AppUtils.formatPriceFen(values[1]));
		((TextView) rootView.findViewById(R.id.tv_percentage2))
				.setText(AppUtils.formatPercent(values[1], total));

		// Any other length hides the third row, e.g. two values show only rows one and two.
		if (values.length == 3) {
			((TextView) rootView.findViewById(R.id.tv_title3))
					.setText(categoryTitles[2]);
			((TextView) rootView.findViewById(R.id.tv_values3))
					.setText(AppUtils.formatPriceFen(values[2]));
			((TextView) rootView.findViewById(R.id.tv_percentage3))
					.setText(AppUtils.formatPercent(values[2], total));
		} else {
			((RelativeLayout) rootView.findViewById(R.id.rl_category3))
					.setVisibility(View.GONE);
		}

		chart = (PieChart) rootView.findViewById(R.id.pc_assets);
		setupChart();
	}

	private void setupChart() {

		chart.setUsePercentValues(true);
		chart.setDescription("");
		chart.setCenterText(createCenterText());
		chart.setDrawHoleEnabled(true);

		chart.setHoleColorTransparent(true);
		// A 66 percent hole leaves a thin ring with room for the two-line center text.
		chart.setHoleRadius(66f);
		chart.setDrawCenterText(true);

		chart.setRotationAngle(0);
		// Rotation, tap highlights and the legend are off, so the chart only displays data.
		chart.setRotationEnabled(false);
		chart.setHighlightPerTapEnabled(false);
		chart.getLegend().setEnabled(false);

		chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
		loadChartData();
	}

	/**
	 * Puts the pie title over the formatted total, both light black, with the title at 1.4 and the
	 * total at 2.3 times normal size. The second pair of spans starts at pieTitle.length() and so
	 * includes the newline: a four-character title gets 0 to 4 and then 4 to the end.
	 */
	private SpannableString createCenterText() {

		SpannableString content = new SpannableString(pieTitle + "\n"
				+ SystemHelper.formatMoneyWithUnit(total));
		content.setSpan(
				new ForegroundColorSpan(BaseApplication.getAppContext()
						.getResources().getColor(R.color.light_black)), 0,
				pieTitle.length(), 0);
		content.setSpan(new RelativeSizeSpan(1.4f), 0, pieTitle.length(), 0);
		content.setSpan(
				new ForegroundColorSpan(BaseApplication.getAppContext()
						.getResources().getColor(R.color.light_black)),
				pieTitle.length(), content.length(), 0);
		content.setSpan(new RelativeSizeSpan(2.3f), pieTitle.length(),
				content.length(), 0);
		return content;
	}

	/**
	 * Adds one entry per value, indexed by position, and colors in the same order: yellow, light
	 * purple, orange red only with three values, then light yellow.
	 */
	private void loadChartData() {

		int count = values.length;

		ArrayList<Entry> entries = new ArrayList<Entry>();

		for (int i = 0; i < count; i++) {
			entries.add(new Entry(values[i], i));
		}

		// an all-zero chart gets one filler slice
		if (total == 0) {
			// Value 1 keeps the ring visible; as the entry after the categories it takes the last
			// color, light yellow, and count grows so the blank label list matches the entries.
			entries.add(new Entry(1, 3));
			count += 1;
		}

		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < count; i++) {
			xVals.add("");
		}

		PieDataSet dataSet = new PieDataSet(entries, "");
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(BaseApplication.getAppContext().getResources()
				.getColor(R.color.yellow));
		colors.add(BaseApplication.getAppContext().getResources()
				.getColor(R.color.light_purple));

		if (values.length == 3) {
			colors.add(BaseApplication.getAppContext().getResources()
					.getColor(R.color.orange_red));
		}

		colors.add(BaseApplication.getAppContext().getResources()
				.getColor(R.color.light_yellow));

		dataSet.setColors(colors);
		PieData data = new PieData(xVals, dataSet);
		data.setDrawValues(false);
		chart.setData(data);
		chart.highlightValues((com.github.mikephil.charting.highlight.Highlight[]) null);
		chart.invalidate();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		setTitle(chartTitle);
	}
}
