/*
 * Requests fresh reference data (categories, departments, zones and issue statuses) from
 * WebService for the request types named in requestParams, then replaces the matching local
 * database tables. Each section in saveData is rewritten only when the response carries that list
 * and requestParams contains that section's request-type string from resources. getResult exposes
 * the response afterwards. Any failure is printed and reported as false.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.model.Category;
import com.beldelio.model.Department;
import com.beldelio.model.IssueStatus;
import com.beldelio.model.SubCategory;
import com.beldelio.model.SubDepartment;
import com.beldelio.model.Ward;
import com.beldelio.model.Zone;
import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.LocalResult;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * This is network task class for updating locally stored data.
 * 
 *
 */
public class LocalUpdateTask extends NetworkTask {

	public LocalUpdateTask(Context context, String message,boolean showProgress) {
		super(context, message, null, showProgress);
	}

	private LocalResult result;
	/**
	 * Must be set through setRequestParams before execution, because saveData calls contains on it
	 * for every non-null section.
	 */
	private ArrayList<String> requestParams;

	public void setListener(NetworkTaskListener listener) {
		networkTaskListener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {

		try {
			result = new WebService().localUpdate(requestParams);
			// Local tables change only after a successful response; a null result throws here and
			// the catch reports false.
			if (result.isSuccess()) {
				saveData(result);
			}
			return (result != null && result.isSuccess()) ? true : false;
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Propagates SQLException from the database helper. An exception midway leaves any sections
	 * handled before it already replaced, and doInBackground then returns false.
	 */
	private void saveData(LocalResult result) throws SQLException {
		// Parent and child tables are cleared together before refilling, so subcategories are
		// rebuilt only from the categories in this response. Each category's list is inserted in
		// turn; for example, 3 categories give 3 fillObjects calls for SubCategory.
		if (result.getCategories() != null && requestParams.contains(context.getString(R.string.category_update_request_type))) {
			UMApp.getApp().getDbHelper().deleteAll(Category.class);
			UMApp.getApp().getDbHelper().deleteAll(SubCategory.class);
			UMApp.getApp().getDbHelper().fillObjects(Category.class, result.getCategories());
			for (int i = 0; i < result.getCategories().size(); i++) {
				UMApp.getApp().getDbHelper().fillObjects(SubCategory.class, result.getCategories().get(i).getSubcategories());
			}
		}

		if (result.getDepartments() != null && requestParams.contains(context.getString(R.string.department_update_request_type))) {
			UMApp.getApp().getDbHelper().deleteAll(Department.class);
			UMApp.getApp().getDbHelper().deleteAll(SubDepartment.class);
			UMApp.getApp().getDbHelper().fillObjects(Department.class, result.getDepartments());
			for (int i = 0; i < result.getDepartments().size(); i++) {
				// Departments without subdepartments are skipped, so no null list is passed to
				// fillObjects.
				if (result.getDepartments().get(i).getSubdepartments() != null) {
					UMApp.getApp().getDbHelper().fillObjects(SubDepartment.class, result.getDepartments().get(i).getSubdepartments());
				}
			}
		}

		if (result.getZones() != null && requestParams.contains(context.getString(R.string.zone_update_request_type))) {
			UMApp.getApp().getDbHelper().deleteAll(Zone.class);
			UMApp.getApp().getDbHelper().deleteAll(Ward.class);
			UMApp.getApp().getDbHelper().fillObjects(Zone.class, result.getZones());
			for (int i = 0; i < result.getZones().size(); i++) {
				UMApp.getApp().getDbHelper().fillObjects(Ward.class, result.getZones().get(i).getWards());
			}
		}

		if (result.getIssuestatus() != null && requestParams.contains(context.getString(R.string.issue_status_request_type))) {
			UMApp.getApp().getDbHelper().deleteAll(IssueStatus.class);
			UMApp.getApp().getDbHelper().fillObjects(IssueStatus.class, result.getIssuestatus());
		}
	}

	public LocalResult getResult() {
		return result;
	}

	public void setResult(LocalResult result) {
		this.result = result;
	}

	public void setRequestParams(ArrayList<String> requestParams) {
		this.requestParams = requestParams;
	}
}
