/*
 * Shows the student's fees as a list under a red gradient header, whose right side shows the total
 * balance. onCreateView builds the header and drop-shadow footer and wires the empty view to
 * retry. onResume and empty-view taps both call getFees, which loads fees in the background. An
 * empty result shows the empty view; otherwise the result fills the header total and a
 * FeeListAdapter. Amounts are formatted as US currency with a leading minus for negatives and
 * colored by ColorFacade.
 */
package com.selravan.plus360home.fragments.student;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.Fee;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.utils.BackgroundUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeesFragment extends AbstractHomeFragment {
	/**
	 * Log tag used when a fee date cannot be parsed.
	 */
	private static final String TAG = "FeesFragment";

	@Inject
	private StudentFacade studentFacade;

	@Inject
	private ColorFacade colorFacade;

	@Inject
	private UserPreferenceFacade userPreferenceFacade;

	private View listHeader;

	protected ListView listView;

	protected View emptyView;

	/** Retries loading the fees when the empty view is tapped. */
	private View.OnClickListener emptyViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			getFees();
		}
	};

  @Override
  protected int getViewResourceId() {
    return R.layout.fragment_fees;
  }

  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_fees, container, false);

		listView = (ListView) root.findViewById(R.id.feeList);
		emptyView = root.findViewById(R.id.empty);

		int headerStartColor = getResources().getColor(R.color.redGradientStart);
		int headerEndColor = getResources().getColor(R.color.redGradientEnd);
		// Inflated against listView for its layout params but not attached; it is added as a list
		// header below.
		listHeader = inflater.inflate(R.layout.standard_section_header, listView, false);
		BackgroundUtil.applyGradient(listHeader, headerStartColor, headerEndColor);

		TextView listHeaderLeft = (TextView) listHeader.findViewById(R.id.header_left);
		listHeaderLeft.setText(R.string.FeesFragment_balance);
		listHeaderLeft.setTextColor(getResources().getColor(android.R.color.white));

		View dropShadow = inflater.inflate(R.layout.drop_shadow, listView, false);

		// Header and footer are added here, before any adapter is set in getFees; the header's
		// right text is filled in later, once fees arrive.
		listView.addHeaderView(listHeader);
		listView.addFooterView(dropShadow, null, false);
		emptyView.setOnClickListener(emptyViewOnClickListener);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		getFees();
	}

	private void getFees() {
		// The student id is read on the UI thread and passed in as the task's parameter.
		String studentId = userPreferenceFacade.getStudentId();

		NetworkAwareAsyncTask<String, Void, List<Fee>> loadFeesTask = new NetworkAwareAsyncTask<String, Void, List<Fee>>(
				getActivity()) {

			@Override
			protected List<Fee> doInBackgroundAndCatchError(String... studentId) {
				return studentFacade.getFees(studentId[0]);
			}

			@Override
			protected void onPostExecuteSuccess(List<Fee> fees) {
				// With no fees, the adapter is cleared and the empty view takes over; tapping it
				// calls getFees again.
				if (fees.isEmpty()) {
					listView.setAdapter(null);
					listView.setEmptyView(emptyView);
				} else {
					NumberFormat nf = getNumberFormat();
					BigDecimal total = getTotalFees(fees);
					TextView listHeaderRight = (TextView) listHeader.findViewById(R.id.header_right);
					// White text to stand out on the red gradient header.
					listHeaderRight.setTextColor(FeesFragment.this.getResources().getColor(android.R.color.white));
					listHeaderRight.setText(FeesFragment.this.getResources().getString(R.string.FeesFragment_totalFormat, nf.format(total)));
					listView.setAdapter(new FeeListAdapter(FeesFragment.this.getActivity(), fees));
				}
			}
		};
		loadFeesTask.execute(studentId);
		registerTask(loadFeesTask);
	}

	private BigDecimal getTotalFees(List<Fee> fees) {
		BigDecimal total = new BigDecimal(0);
		for (Fee fee : fees) {
			// Each amount goes through its string form, so decimal values keep their printed
			// digits; for example, fees of 10.50 and -3.25 total exactly 7.25.
			total = total.add(new BigDecimal(String.valueOf(fee.getAmount())));
		}
		return total;
	}

	private static NumberFormat getNumberFormat() {
		// US currency format with the negative prefix forced to a minus and the currency symbol
		// and the suffix cleared, so -5 prints as "-$5.00" rather than a bracketed form.
		DecimalFormat nf = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);
		nf.setNegativePrefix("-" + nf.getCurrency().getSymbol(Locale.US));
		nf.setNegativeSuffix("");
		return nf;
	}


	private class FeeListAdapter extends ArrayAdapter<Fee> {
		/**
		 * Display pattern for fee dates, which arrive as yyyyMMdd strings.
		 */
		private static final String DATE_FORMAT = "MM/dd/yy";

		public FeeListAdapter(Context context, List<Fee> fees) {
			super(context, 0, fees);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are recycled; the holder caches the three TextViews so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.fees_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.fee_title);
				viewHolder.date = (TextView) convertView.findViewById(R.id.fee_date);
				viewHolder.amount = (TextView) convertView.findViewById(R.id.fee_amount);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A new formatter is built for each row.
			NumberFormat nf = getNumberFormat();

			Fee fee = getItem(position);
			viewHolder.title.setText(fee.getDescription());

			Date date = null;
			try {
				date = new SimpleDateFormat("yyyyMMdd").parse(fee.getDate());
				viewHolder.date.setText(new SimpleDateFormat(DATE_FORMAT).format(date));
			} catch (ParseException e) {
				Log.e(TAG, "Date \"" + fee.getDate() + "\" does not match format \"yyyyMMdd\".");
				// Clearing the text keeps a recycled row from showing the previous fee's date.
				viewHolder.date.setText(null);
			}

			viewHolder.amount.setText(nf.format(fee.getAmount()));
			// The amount's color comes from ColorFacade, based on the amount itself.
			viewHolder.amount.setTextColor(colorFacade.getCurrencyTextColor(fee.getAmount()));

			return convertView;
		}
	}

	/**
	 * Static holder stored in each row's tag; it has no tie to the fragment.
	 */
	private static class ViewHolder {
		public TextView title;
		public TextView date;
		public TextView amount;
	}
}
