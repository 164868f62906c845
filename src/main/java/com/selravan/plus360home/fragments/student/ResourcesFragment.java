/*
 * Shows the student's district resource links and opens the chosen one in another app. Each
 * resume, or a tap on the empty view, reads the student id and user type from preferences and runs
 * a background task. The task looks up the student's building number, then fetches the district
 * links for that building and user type. On success the list either gets a new adapter of links or
 * is cleared so the empty view shows. Tapping a row sends a view intent for that link's URL.
 */
package com.selravan.plus360home.fragments.student;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.Link;
import com.selravan.plus360home.facades.AdminFacade;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;

import java.util.List;

public class ResourcesFragment extends AbstractHomeFragment {

	@Inject
	private AdminFacade adminFacade;

	@Inject
	private StudentFacade studentFacade;

	@Inject
	private ColorFacade colorFacade;

	@Inject
	private UserPreferenceFacade userPreferenceFacade;

	/**
	 * Filled in onCreateView; the background task's result is written into this list on the UI
	 * thread.
	 */
	protected ListView listView;

	protected View emptyView;

	@Override
	protected int getViewResourceId() {
		return R.layout.fragment_resources;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_resources, container, false);

		// Set up the UI elements
		listView = (ListView) rootView.findViewById(R.id.resourceList);
		emptyView = rootView.findViewById(R.id.empty);

		// Add footers
		View footerView = inflater.inflate(R.layout.drop_shadow, listView, false);
		// The footer is passed as not selectable, and no header is added, so a click position
		// always matches the link's index in the adapter.
		listView.addFooterView(footerView, null, false);

		// Set listeners
		emptyView.setOnClickListener(emptyViewOnClickListener);
		// Only the position is passed on; the link is looked up again from the adapter when the
		// click happens.
		listView.setOnItemClickListener((parent, view, position, id) -> onResourceClicked(position));

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Links are fetched again on every resume, so the list is rebuilt each time the fragment
		// comes back into view.
		getLinks();
	}

	private void getLinks() {
		String studentId = userPreferenceFacade.getStudentId();
		String type = userPreferenceFacade.getUserType();
		registerTask(new NetworkAwareAsyncTask<String, Void, List<Link>>(getActivity()) {
			@Override
			protected List<Link> doInBackgroundAndCatchError(String... params) {
				// The two values given to execute arrive here in order: params[0] is the student
				// id and params[1] the user type. The int building number is turned into a string
				// for the links call.
				int buildingNumber = studentFacade.getStudent(params[0]).getBuildingNumber();
				return adminFacade.getDistrictLinks(String.valueOf(buildingNumber), params[1]);
			}

			@Override
			protected void onPostExecuteSuccess(List<Link> links) {
				// Setting a null adapter drops rows from an earlier load; with no adapter, the
				// empty view becomes visible and a tap on it starts a retry.
				if (links.isEmpty()) {
					listView.setAdapter(null);
					listView.setEmptyView(emptyView);
				} else {
					ResourceListAdapter adapter = new ResourceListAdapter(ResourcesFragment.this.getActivity(), links);
					listView.setAdapter(adapter);
				}
			}
		}.execute(studentId, type));
	}

	protected void onResourceClicked(int position) {
		// Because of the footer, getAdapter returns a wrapping adapter, but it hands back the same
		// Link objects for link positions.
		String url = ((Link) listView.getAdapter().getItem(position)).getUrl();
		Uri uri = Uri.parse(url);
		if (uri.getScheme() == null) {
			uri = Uri.parse("http://" + url);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}

	private class ResourceListAdapter extends ArrayAdapter<Link> {

		public ResourceListAdapter(Context context, List<Link> links) {
			// The resource id is 0 because getView inflates its own row layout instead of using
			// ArrayAdapter's default one.
			super(context, 0, links);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.resource_list_item, null);
				holder = new ViewHolder();
				// The root of resource_list_item is cast straight to TextView, so that layout's
				// root must stay a TextView.
				holder.name = (TextView) convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Link link = getItem(position);
			holder.name.setText(link.getDescription());
			// Uses the view's own link text colors as its text color so each row reads as a link.
			holder.name.setTextColor(holder.name.getLinkTextColors());

			return convertView;
		}
	}

	private static class ViewHolder {
		public TextView name;
	}

	private View.OnClickListener emptyViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getLinks();
		}
	};
}
